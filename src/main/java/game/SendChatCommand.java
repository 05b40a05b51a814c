/*
 * Sends the chat panel's text only when the screen's cooldown is 0. Blank or whitespace-only text
 * is ignored. Otherwise the panel is cleared, the text is sent through sendNickname and shown as
 * the local player's bubble, and the cooldown restarts.
 */
package game;

final class SendChatCommand implements Task {
   private RoomScene screen;

   SendChatCommand(RoomScene screen) {
      this.screen = screen;
   }

   @Override
   public final void execute() {
      if (RoomScene.cooldownOf(this.screen) == 0) {
         String text = RoomScene.chatPanel.getText();
         if (!text.trim().equals("")) {
            RoomScene.chatPanel.setText("");
            Game.getInstance().sendNickname(text);
            this.screen.showBubble(TerrainMidlet.player.slotId, text);
            RoomScene.startCooldown(this.screen);
         }
      }
   }
}
