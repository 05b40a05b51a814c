/*
 * Cancels the purchase quantity prompt by clearing the active screen. The parent is only stored.
 */
package game;

class ClearPromptCommand implements Task {
   final BuyQuantityCommand parent;

   ClearPromptCommand(BuyQuantityCommand parent) {
      this.parent = parent;
   }

   @Override
   public final void execute() {
      GameCanvas.activeScreen = null;
   }
}
