/*
 * Puts the login screen into mode 3. The user field's clear command becomes the right soft key, the
 * start command the centre one and the menu command the left one.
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
      this.screen.rightCommand = this.screen.userField.clearCommand;
      this.screen.centerCommand = this.screen.startCommand;
      this.screen.leftCommand = this.screen.menuCommand;
   }
}
