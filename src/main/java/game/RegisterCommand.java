/*
 * Validates the login form and picks the next step. An empty trimmed user name shows a message. An
 * empty password shows a dialog whose OK runs GameResetTask. Otherwise, a non-empty
 * Projectile.serverNames switches the screen to mode 4 with a restored menu index and new soft keys. If
 * serverNames are missing, a GameLoader thread starts instead.
 */
package game;

final class RegisterCommand implements Task {
   private final LoginScreen screen;

   RegisterCommand(LoginScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void execute() {
      String user = this.screen.userField.getText().toLowerCase().trim();
      String password = this.screen.passField.getText();
      if (user.equals("")) {
         GameCanvas.showMessage(Strings.enterUsernameMessage());
         return;
      } else if (password.equals("")) {
         GameCanvas.dialogScreen.setup(Strings.enterPasswordMessage(), null, new MenuItem("OK", new GameResetTask(this.screen)), (MenuItem)null);
         GameCanvas.activeScreen = GameCanvas.dialogScreen;
      } else if (Projectile.serverNames != null && Projectile.serverNames.length != 0) {
         this.screen.mode = 4;
         // A stored negative value is raised to 0 just below, so the menu index never starts below
         // 0.
         this.screen.menuIndex = GameUtil.loadByte("mcntn_data");
         if (this.screen.menuIndex < 0) {
            this.screen.menuIndex = 0;
         }

         this.screen.centerCommand = new MenuItem(Strings.chooseLabel(), new ServerSelectTaskB(this.screen));
         this.screen.leftCommand = new MenuItem(Strings.defaultLabel(), new ResetServerAction());
         this.screen.rightCommand = new MenuItem(Strings.returnLabel(), new ResetScreenCommand(this.screen));
      } else {
         Thread loaderThread;
         (loaderThread = new Thread(new GameLoader(this.screen))).start();
         this.screen.menuIndex = 0;
      }

   }
}
