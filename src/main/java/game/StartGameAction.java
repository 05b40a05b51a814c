/*
 * Opens the inventory screen over the game menu and marks the form as opened. If the bag is empty,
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
        if (EquipMenu.bag.size() == 0) {
            GameCanvas.showMessage(Strings.emptyBagMessage());
            return;
        }
        command.form.openedFlag = true;
        InventoryScreen.instance.attach(GameMenu.instance);
    }
}
