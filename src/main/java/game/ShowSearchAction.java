/*
 * The login menu's account entry: opens the input for an account name; FlushTask copies what is
 * typed into the login form's user field.
 */
package game;

final class ShowSearchAction implements Task {

    private final LoginScreen screen;

    ShowSearchAction(LoginScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        GameCanvas.mapScreen.show(Strings.findAccountLabel(), new FlushTask(this.screen), new ClosePanelTaskI(), 3);
        GameCanvas.activeScreen = GameCanvas.mapScreen;
    }
}
