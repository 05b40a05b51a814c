/*
 * The alternate entry of the link dialog on other devices: opens the link and keeps the game
 * running, as PlatformLinkTask's type 2 does.
 */
package game;

final class OpenLinkAction implements Task {

    private final String url;

    OpenLinkAction(String url) {
        this.url = url;
    }

    @Override
    public final void execute() {
        new PlatformLinkTask((byte) 2, this.url).execute();
    }
}
