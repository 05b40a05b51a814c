/*
 * Handles a menu entry based on RoomState.rejoining. When it is set, this shows the Strings.pleaseWaitText()
 * message, sends the player's slot index and clears RoomState.pending. Otherwise it reopens the
 * game menu.
 */
package game;

final class MenuEntryCommand implements Task {
   @Override
   public final void execute() {
      System.out.println("[dp] isFrommenu= " + RoomState.rejoining);
      if (RoomState.rejoining) {
         GameCanvas.showMessage(Strings.pleaseWaitText());
         Game.getInstance().send_client_portal(TerrainMidlet.player.clanId);
         RoomState.pending = false;
      } else {
         GameMenu.instance.onShow();
      }

   }
}
