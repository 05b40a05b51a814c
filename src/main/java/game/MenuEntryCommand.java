/*
 * Handles a menu entry based on MenuFlags.fromMenu. When it is set, this shows the Strings.ds()
 * message, sends the player's slot index and clears MenuFlags.pending. Otherwise it reopens the
 * game menu.
 */
package game;

final class MenuEntryCommand implements Task {
   @Override
   public final void execute() {
      System.out.println("[dp] isFrommenu= " + MenuFlags.fromMenu);
      if (MenuFlags.fromMenu) {
         GameCanvas.showMessage(Strings.ds());
         Game.getInstance().sendSlotIndex(TerrainMidlet.player.slotIndex);
         MenuFlags.pending = false;
      } else {
         GameMenu.instance.onShow();
      }

   }
}
