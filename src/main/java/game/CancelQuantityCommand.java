/*
 * Cancels the shop quantity prompt by clearing the active screen, which leaves the item unchosen.
 */
package game;

class CancelQuantityCommand implements Task {
   final SelectQuantityCommand parent;

   CancelQuantityCommand(SelectQuantityCommand parent) {
      this.parent = parent;
   }

   @Override
   public final void execute() {
      GameCanvas.activeScreen = null;
   }
}
