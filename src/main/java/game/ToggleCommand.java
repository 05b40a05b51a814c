/*
 * Clears the room scene's inviting state through RoomScene.clearInviting.
 */
package game;

final class ToggleCommand implements Task {
   private RoomScene panel;

   ToggleCommand(RoomScene panel) {
      this.panel = panel;
   }

   @Override
   public final void execute() {
      RoomScene.clearInviting(this.panel);
   }
}
