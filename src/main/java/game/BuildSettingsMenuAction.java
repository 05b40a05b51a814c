/*
 * Opens the input for a private message to the given player; SaveSlotAction sends what is typed
 * to the player's id (message 5), and the input stays open for the next line until it is
 * cancelled.
 */
package game;

final class BuildSettingsMenuAction implements Task {

    final PlayerProfile player;

    BuildSettingsMenuAction(PlayerProfile player) {
        this.player = player;
    }

    @Override
    public final void execute() {
        GameCanvas.mapScreen.show(this.player.name + ":", new SaveSlotAction(this), new CloseScreenCommand2(), 0);
        GameCanvas.activeScreen = GameCanvas.mapScreen;
    }
}
