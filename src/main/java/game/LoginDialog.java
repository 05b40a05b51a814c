/*
 * Holds the room scene for the room dialog whose cancel task (ClosePanelTaskH) releases the seats'
 * resources before it closes the dialog.
 */
package game;

public final class LoginDialog {
   public RoomScene screen;

   public LoginDialog(RoomScene screen) {
      this.screen = screen;
   }
}
