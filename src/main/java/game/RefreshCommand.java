/*
 * Toggles the login screen's remember setting through toggleRemember.
 */
package game;

final class RefreshCommand implements Task {
   private final LoginScreen screen;

   RefreshCommand(LoginScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void execute() {
      this.screen.toggleRemember();
   }
}
