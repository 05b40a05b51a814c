/*
 * Puts the login screen into mode 3. The user field's value becomes the centre soft key, the start
 * command the left one and the menu command the right one.
 */
package game;

final class ResetScreenCommand implements Task {
   private LoginScreen screen;

   ResetScreenCommand(LoginScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void execute() {
      this.screen.mode = 3;
      this.screen.softCenter = this.screen.userField.value;
      this.screen.softLeft = this.screen.startCommand;
      this.screen.softRight = this.screen.menuCommand;
   }
}
