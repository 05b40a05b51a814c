/*
 * Handles OK on the shop quantity prompt. The trimmed input is clamped to 1..stackCount and stored
 * as the item's badge count and the shop's use count. The item is then marked chosen and the
 * prompt closes.
 */
package game;

class QuantityOkCommand implements Task {
   final Item2 item;
   final SelectQuantityCommand parent;

   QuantityOkCommand(SelectQuantityCommand parent, Item2 item) {
      this.parent = parent;
      this.item = item;
   }

   @Override
   public final void execute() {
      int amount = 1;

      try {
         amount = Integer.parseInt(GameCanvas.mapScreen.panel.getText().trim());
      } catch (Exception e) {
      }

      if (amount <= 0) {
         amount = 1;
      }

      // With a stackCount of 5, "9" becomes 5, while "0" or "x" become 1 above.
      if (amount > this.item.stackCount) {
         amount = this.item.stackCount;
      }

      this.item.badgeCount = amount;
      this.item.stackable = true;
      this.parent.shop.useCount = amount;
      GameCanvas.activeScreen = null;
   }
}
