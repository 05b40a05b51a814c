/*
 * Toggles the shop's current item for use. Nothing happens while the use dialog is open or the
 * list is empty. A stack of more than one opens a quantity prompt prefilled with the whole stack.
 * A single item is chosen with a count of 1.
 */
package game;

final class SelectQuantityCommand implements Task {
   final InventoryScreen shop;

   SelectQuantityCommand(InventoryScreen shop) {
      this.shop = shop;
   }

   @Override
   public final void execute() {
      if (!this.shop.useDialogOpen && !this.shop.items.isEmpty()) {
         Item2 item = this.shop.getSelectedItem();
         if (item == null) {
            return;
         }

         // a second press on an already chosen item clears the choice
         if (item.stackable) {
            item.stackable = false;
            item.badgeCount = 0;
            this.shop.useCount = 0;
            return;
         }

         // The prompt's OK and cancel tasks keep this command, so they can reach the shop later.
         if (item.stackCount > 1) {
            GameCanvas.mapScreen.show("Nhập số lượng (Max " + item.stackCount + "):", new QuantityOkCommand(this, item), new CancelQuantityCommand(this), 1);
            GameCanvas.mapScreen.panel.setText(String.valueOf(item.stackCount));
            GameCanvas.activeScreen = GameCanvas.mapScreen;
         } else {
            item.badgeCount = 1;
            item.stackable = true;
            this.shop.useCount = 1;
         }

      }
   }
}
