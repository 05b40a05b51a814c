/*
 * Sends a batch request with type 1, value -1 and no data arrays. It then clears the shop's use
 * counts and closes the dialog.
 */
package game;

final class CancelPendingCommand implements Task {
   private InventoryScreen shop;

   CancelPendingCommand(InventoryScreen shop) {
      this.shop = shop;
   }

   @Override
   public final void execute() {
      Game.getInstance().send_enable_auto_comming((byte)1, (byte)-1, null, null);
      this.shop.clearUseCounts();
      GameCanvas.clearDialog();
   }
}
