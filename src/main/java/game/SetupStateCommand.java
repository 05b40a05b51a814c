/*
 * Switches the login screen to mode 3 and rewires its soft keys: the user field's clear command on
 * the right, the start command in the centre and the menu command on the left.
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
      this.screen.rightCommand = this.screen.userField.clearCommand;
      this.screen.centerCommand = this.screen.startCommand;
      this.screen.leftCommand = this.screen.menuCommand;
   }
}
