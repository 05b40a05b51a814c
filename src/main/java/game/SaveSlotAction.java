/*
 * Sends the text currently in the input as a private message to the owner's player (slotId).
 */
package game;

final class SaveSlotAction implements Task {

    private BuildSettingsMenuAction owner;

    SaveSlotAction(final BuildSettingsMenuAction owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        Game.getInstance().send_client_infomation(this.owner.player.slotId, GameCanvas.mapScreen.panel.getText());
    }
}
