/*
 * Compares the map screen's input with the login screen's password field. On a match it logs in,
 * or shows a waiting dialog while a connection is in progress, and sends the credentials. On a
 * mismatch it shows an error dialog whose OK resets the screen state.
 */
package game;

final class ConfirmPasswordCommand implements Task {
   private LoginScreen screen;

   ConfirmPasswordCommand(LoginScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void execute() {
      if (GameCanvas.mapScreen.panel.getText().equals(this.screen.passField.getText())) {
         LoginScreen current = this.screen;
         if (!NetworkClient.getInstance().connecting) {
            LoginScreen.submitLogin();
         } else {
            GameCanvas.showCancelDialog(Strings.pleaseWaitText());
         }

         // Both parts are lower-cased, so "Secret" and "secret" send the same password.
         Game.getInstance().sendRegister_Comfirm(current.userField.getText().toLowerCase(), current.passField.getText().toLowerCase());
      } else {
         GameCanvas.dialogScreen.setup(Strings.passwordsDifferMessage(), null, new MenuItem("OK", new GameResetTask(this.screen)), null);
         GameCanvas.activeScreen = GameCanvas.dialogScreen;
      }

   }
}
