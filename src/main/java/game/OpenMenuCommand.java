/*
 * Shows the room scene's shared instance by calling its onShow.
 */
package game;

final class OpenMenuCommand implements Task {
   @Override
   public final void execute() {
      RoomScene.instance.onShow();
   }
}
