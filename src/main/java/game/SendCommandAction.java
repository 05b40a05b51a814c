/*
 * Sends the trade screen's selected item id and quantity through the owner's screen, with 1 as the
 * first byte argument.
 */
package game;

final class SendCommandAction implements Task {

    private QuantityPromptTask owner;

    SendCommandAction(final QuantityPromptTask owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        this.owner.screen.buy((byte) 1, TradeScreen.getSelectedItem().id, TradeScreen.quantity);
    }
}
