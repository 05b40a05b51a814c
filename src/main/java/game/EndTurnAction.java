/*
 * Calls endTurn (back to the parent screen) on the player list captured when the task was built.
 */
package game;

final class EndTurnAction implements Task {

    private PlayerListScreen screen;

    EndTurnAction(final PlayerListScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        this.screen.endTurn();
    }
}
