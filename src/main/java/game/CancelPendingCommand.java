/*
 * Sends a batch request with type 1, value -1 and no data arrays. It then clears the screen's use
 * counts and closes the dialog.
 */
package game;

final class CancelPendingCommand implements Task {
   private InventoryScreen screen;

   CancelPendingCommand(InventoryScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void execute() {
      Game.getInstance().send_enable_auto_comming((byte)1, (byte)-1, null, null);
      this.screen.clearUseCounts();
      GameCanvas.clearDialog();
   }
}
