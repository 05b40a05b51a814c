/*
 * Accepts the server's question on message -25 (the rental-extension request that
 * ExtendRentalCommand starts with sub 0): answers with sub 1 and the id the question carried,
 * then waits for the result.
 */
package game;

final class ViewProfileAction implements Task {

    private final int id;

    ViewProfileAction(int id) {
        this.id = id;
    }

    @Override
    public final void execute() {
        Game.getInstance().sendQuantity((byte) 1, this.id);
        GameCanvas.showMessage(Strings.pleaseWaitText());
    }
}
