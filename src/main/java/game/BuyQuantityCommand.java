/*
 * Starts a purchase from an item menu along one of three paths. If a quantity was already picked,
 * it asks to confirm the total price. If the current item shows a badge, it opens the quantity
 * prompt, whose OK and cancel tasks keep this command. Otherwise it fixes the quantity at 1 and
 * asks to confirm the unit price.
 */
package game;

final class BuyQuantityCommand implements Task {
   final ItemMenuScreen owner;

   BuyQuantityCommand(ItemMenuScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void execute() {
      if (this.owner.quantity > 0 && this.owner.inQuantityPicker) {
         int amount = this.owner.quantity;
         // The price is multiplied as long. A slotCount of 1500 times an amount of 2,000,000 gives
         // 3,000,000,000 without int overflow before formatting.
         GameCanvas.showChoiceDialog(Strings.buyPricePrompt() + GameUtil.formatThousands((long)this.owner.currentItem.slotCount * (long)amount) + " " + Strings.buyPriceUnit(), new BuyConfirmTask(this));
      } else if (this.owner.getCurrentItem().showBadge) {
         GameCanvas.mapScreen.show("Nhập số lượng:", new QuantityInputOkCommand(this), new ClearPromptCommand(this), 1);
         // The prompt is prefilled with the previous quantity when that is above 1, and with 1
         // otherwise.
         GameCanvas.mapScreen.panel.setText(this.owner.quantity > 1 ? String.valueOf(this.owner.quantity) : "1");
         GameCanvas.activeScreen = GameCanvas.mapScreen;
      } else {
         this.owner.quantity = 1;
         GameCanvas.showChoiceDialog(Strings.buyPricePrompt() + GameUtil.formatThousands((long)this.owner.currentItem.slotCount) + " " + Strings.buyPriceUnit(), new BuyConfirmTask(this));
      }

   }
}
