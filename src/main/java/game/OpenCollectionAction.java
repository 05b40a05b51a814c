/*
 * Creates the shared CollectionScreen on first use, marks the command's form (EquipMenu) as sliding out and
 * attaches the collection screen to the game menu.
 */
package game;

final class OpenCollectionAction implements Task {
    private ActionMenuCommand command;

    OpenCollectionAction(ActionMenuCommand command) {
        this.command = command;
    }

    @Override
    public final void execute() {
        // Later runs reuse the same instance and keep its state.
        if (CollectionScreen.instance == null) {
            CollectionScreen.instance = new CollectionScreen();
        }
        command.form.sliding = true;
        CollectionScreen.instance.attach(GameMenu.instance);
    }
}
