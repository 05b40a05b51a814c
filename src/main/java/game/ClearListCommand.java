/*
 * Empties, in place, the item list of the screen held by the given context menu task.
 */
package game;

final class ClearListCommand implements Task {
   private ContextMenuTask holder;

   ClearListCommand(ContextMenuTask holder) {
      this.holder = holder;
   }

   @Override
   public final void execute() {
      this.holder.screen.notices.removeAllElements();
   }
}
