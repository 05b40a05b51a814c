/*
 * Empties, in place, the item list of the screen held by the given context menu task.
 */
package game;

final class ClearListCommand implements Task {
   private ContextMenuTask menu;

   ClearListCommand(ContextMenuTask menu) {
      this.menu = menu;
   }

   @Override
   public final void execute() {
      this.menu.screen.notices.removeAllElements();
   }
}
