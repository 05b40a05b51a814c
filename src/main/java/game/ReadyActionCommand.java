/*
 * Runs one room-screen action chosen by the id given at construction: 0 toggles or sends
 * readiness, 1 sends bets, 3 withdraws a bet, 6 commits a transfer, and any other id does nothing.
 */
package game;

public class ReadyActionCommand implements Task {
    private final int actionId;
    private final MainMenu screen;

    public ReadyActionCommand(MainMenu screen, int actionId) {
        this.screen = screen;
        this.actionId = actionId;
    }

    @Override
    public void execute() {
        switch (actionId) {
        case 0:
            // When the local player is not the host, the ready flag flips between 0 and
            // 1 and the game is told the new state. The ready item is rebuilt with a fresh id-0
            // command, so the next press toggles back.
            if (screen.getHostId() != TerrainMidlet.player.slotId) {
                if (screen.ready == 0) {
                    screen.ready = 1;
                    Game.getInstance().sendToggle(true);
                    screen.centerItem = new MenuItem("H\u1ee7y S\u1eb5n s\u00e0ng", new ReadyActionCommand(
                            screen, 0));
                } else {
                    screen.ready = 0;
                    Game.getInstance().sendToggle(false);
                    screen.centerItem = new MenuItem("S\u1eb5n s\u00e0ng", new ReadyActionCommand(
                            screen, 0));
                }
                return;
            }
            if (screen.teamId > TerrainMidlet.player.gold) {
                GameCanvas.showMessage(Strings.getNotEnoughChips());
                return;
            }
            GameCanvas.showCancelDialog(Strings.getConfirmLeave());
            Game.getInstance().sendGunChange(screen.choices);
            Game.getInstance().send_ready();
            return;

        case 1:
            screen.sendMyBets();
            return;

        case 2:
        case 4:
        case 5:
        default:
            return;

        case 3:
            screen.withdrawBet();
            return;

        case 6:
            screen.commitTransfer();
            return;
        }
    }
}
