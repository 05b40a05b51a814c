/*
 * Acts on the item menu's toggle. Outside the quantity picker it sets sliding, so the panel slides
 * out to its parent. Inside it, it leaves the picker, zeroes the current item's badge count and
 * moves thirdCommand into the right soft key.
 */
package game;

final class ToggleFlagCommand implements Task {
   private ItemMenuScreen owner;

   ToggleFlagCommand(ItemMenuScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void execute() {
      if (!this.owner.inQuantityPicker) {
         this.owner.sliding = true;
      } else {
         this.owner.inQuantityPicker = false;
         this.owner.getCurrentItem().badgeCount = 0;
         this.owner.rightCommand = this.owner.thirdCommand;
      }

   }
}
