/*
 * Runnable that moves the login screen into its ready state. It shows a loading message, resets
 * the server list and clears the dialog, then sets mode 4 and the start, cancel and options
 * soft-key items.
 */
package game;

final class GameLoader implements Runnable {
    private LoginScreen screen;

    GameLoader(LoginScreen loginScreen) {
        this.screen = loginScreen;
    }

    @Override
    public final void run() {
        try {
            GameCanvas.showMessage(Strings.loadingText());
            TerrainMidlet.resetServerList();
            GameCanvas.clearDialog();
            screen.mode = 4;
            screen.leftCommand = new MenuItem(Strings.startLabel(), new ServerSelectTask(screen));
            screen.rightCommand = new MenuItem(Strings.cancelLabel(), new ShutdownTask());
            screen.centerCommand = new MenuItem(Strings.optionsLabel(), new SetupStateCommand(screen));
        } catch (Exception e) {
        	return;
        }
    }
}
