/*
 * Accepts the server's question about the equipment being sent from the inventory (reply 104,
 * action 1): confirms it on the same message with mode 2, which carries only the mode byte, then
 * clears the use marks and closes the dialog, as CancelPendingCommand does for the material batch.
 */
package game;

final class LogoutAction implements Task {

    private final InventoryScreen screen;

    LogoutAction(InventoryScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        Game.getInstance().request_list((byte) 2, null, (short) -1, (byte) -1);
        this.screen.clearUseCounts();
        GameCanvas.clearDialog();
    }
}
