/*
 * The alternate entry of the link dialog on BlackBerry: opens the link and keeps the game running,
 * as PlatformLinkTask's type 2 does.
 */
package game;

final class OpenAppLinkAction implements Task {

    private final String url;

    OpenAppLinkAction(String url) {
        this.url = url;
    }

    @Override
    public final void execute() {
        new PlatformLinkTask((byte) 2, this.url).execute();
    }
}
