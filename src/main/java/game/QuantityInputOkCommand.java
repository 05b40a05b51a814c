/*
 * Handles OK on the purchase quantity prompt. It stores the parsed amount as the menu's quantity
 * and the item's badge count, and marks the item stackable and the picker active. It then closes
 * the prompt and asks to confirm the total price.
 */
package game;

class QuantityInputOkCommand implements Task {
   final BuyQuantityCommand parent;

   QuantityInputOkCommand(BuyQuantityCommand parent) {
      this.parent = parent;
   }

   @Override
   public final void execute() {
      int amount = 1;

      // Any exception, including null text, leaves the amount at 1. For example, "abc" stays 1 and
      // "-4" is raised to 1 below.
      try {
         amount = Integer.parseInt(GameCanvas.mapScreen.panel.getText().trim());
      } catch (Exception e) {
      }

      if (amount <= 0) {
         amount = 1;
      }

      this.parent.owner.inQuantityPicker = true;
      this.parent.owner.quantity = amount;
      this.parent.owner.getCurrentItem().badgeCount = amount;
      this.parent.owner.getCurrentItem().stackable = true;
      GameCanvas.activeScreen = null;
      GameCanvas.showChoiceDialog(Strings.buyPricePrompt() + GameUtil.formatThousands((long)this.parent.owner.currentItem.slotCount * (long)amount) + " " + Strings.buyPriceUnit(), new BuyConfirmTask(this.parent));
   }
}
