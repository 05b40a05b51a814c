/*
 * Asks for a quantity for the item screen's current item, using the map screen's input prefilled
 * with the previous quantity. The three stored menu items are not used here. QuantityConfirm reads
 * them through this prompt to choose which command to run.
 */
package game;

final class QuantityPrompt implements Task {
    ItemMenuScreen screen;
    /**
     * QuantityConfirm reads these to pick the command to run after the quantity is entered.
     */
    final MenuItem confirmCommand;
    final MenuItem cancelCommand;
    final MenuItem defaultCommand;

    QuantityPrompt(ItemMenuScreen screen, MenuItem confirmCommand, MenuItem cancelCommand, MenuItem defaultCommand) {
        this.screen = screen;
        this.confirmCommand = confirmCommand;
        this.cancelCommand = cancelCommand;
        this.defaultCommand = defaultCommand;
    }

    @Override
    public final void execute() {
        Item2 item = screen.currentItem;
        if (item == null) {
            return;
        }
        GameCanvas.mapScreen.show("Nh\u1eadp s\u1ed1 l\u01b0\u1ee3ng:", new QuantityConfirm(this, item), new QuantityCancel(this), 1);
        // A quantity of 1 or less is prefilled as 1. For example, 0 shows 1 and 5 shows 5.
        GameCanvas.mapScreen.panel.setText(screen.quantity > 1 ? String.valueOf(screen.quantity) : "1");
        GameCanvas.activeScreen = GameCanvas.mapScreen;
    }
}
