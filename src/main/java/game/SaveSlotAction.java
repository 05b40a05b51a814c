/*
 * Sends a save for the owner screen's slotId along with the text currently in its name field.
 */
package game;

final class SaveSlotAction implements Task {

    private BuildSettingsMenuAction owner;

    SaveSlotAction(final BuildSettingsMenuAction owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        Game.getInstance().saveSlot(this.owner.screen.slotId, this.owner.screen.nameField.text);
    }
}
