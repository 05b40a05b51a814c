/*
 * Switches the login screen to mode 3 and rewires its soft keys: the user field's value in the
 * centre, the start command on the left and the menu command on the right.
 */
package game;

final class SetupStateCommand implements Task {
   private LoginScreen screen;

   SetupStateCommand(LoginScreen screen) {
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
