/*
 * Sends a trade item message through the command's messenger. The first argument is 0, followed by
 * the trade screen's selected item icon index and the quantity.
 */
package game;

final class SendMarketAction implements Task {
    private QuantityPromptTask task;

    SendMarketAction(QuantityPromptTask task) {
        this.task = task;
    }

    @Override
    public final void execute() {
        this.task.screen.buy((byte) 0, TradeScreen.getSelectedItem().id, TradeScreen.quantity);
    }
}
