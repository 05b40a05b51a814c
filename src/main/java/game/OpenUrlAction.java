/*
 * The "Tải game" key of LoadingScreen: opens the download link the server sent with the text
 * (LoadingScreen.title) and ends the game, as PlatformOpenTask does.
 */
package game;

final class OpenUrlAction implements Task {

    @Override
    public final void execute() {
        new PlatformOpenTask(LoadingScreen.title).execute();
    }
}
