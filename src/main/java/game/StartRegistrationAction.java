/*
 * Checks the login screen's username and password, then opens a confirm-password input on the map
 * screen. That input's confirm command receives the login screen.
 */
package game;

final class StartRegistrationAction implements Task {
    private LoginScreen screen;

    StartRegistrationAction(LoginScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        // The username is lowercased and trimmed before the empty check, so input made only of
        // whitespace counts as empty. The password is used exactly as typed.
        String username = screen.userField.getText().toLowerCase().trim();
        String password = screen.passField.getText();
        if (username.equals("")) {
            GameCanvas.showMessage(Strings.emptyUsernameMessage());
            return;
        }
        if (password.equals("")) {
            // An empty password shows a dialog with a single OK item, and that dialog becomes the
            // active screen.
            GameCanvas.dialogScreen.setup(Strings.emptyPasswordMessage(), null, new MenuItem("OK", new GameResetTask(screen)), null);
            GameCanvas.activeScreen = GameCanvas.dialogScreen;
            return;
        }
        GameCanvas.mapScreen.show(Strings.confirmPasswordPrompt(), new ConfirmPasswordCommand(screen), new CloseMenuCommand(), 2);
        GameCanvas.activeScreen = GameCanvas.mapScreen;
    }
}
