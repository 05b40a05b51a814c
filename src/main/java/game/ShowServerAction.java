/*
 * Shows a loading message and sends an inventory request for the owner menu's selected item, with
 * 0 and 1 as the byte arguments.
 */
package game;

final class ShowServerAction implements Task {

    private SendMessageTask owner;

    ShowServerAction(final SendMessageTask owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        GameCanvas.showMessage(Strings.loadingText());
        // The item id is cast to short, so only its low 16 bits are sent.
        Game.getInstance().request_list((byte)0, null, (short)this.owner.screen.getSelectedItem().itemId, (byte)1);
    }
}
