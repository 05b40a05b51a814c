/*
 * Clears the room scene's inviting state through RoomScene.closeInvite.
 */
package game;

final class ToggleCommand implements Task {
   private RoomScene panel;

   ToggleCommand(RoomScene panel) {
      this.panel = panel;
   }

   @Override
   public final void execute() {
      RoomScene.closeInvite(this.panel);
   }
}
