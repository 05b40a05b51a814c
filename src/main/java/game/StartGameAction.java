/*
 * Opens the inventory screen over the game menu and marks the form (EquipMenu) as sliding out. If the bag is empty,
 * it only shows a message.
 */
package game;

final class StartGameAction implements Task {
    private ActionMenuCommand command;

    StartGameAction(ActionMenuCommand command) {
        this.command = command;
    }

    @Override
    public final void execute() {
        if (EquipMenu.allItems.size() == 0) {
            GameCanvas.showMessage(Strings.emptyBagMessage());
            return;
        }
        command.form.sliding = true;
        InventoryScreen.instance.attach(GameMenu.instance);
    }
}
