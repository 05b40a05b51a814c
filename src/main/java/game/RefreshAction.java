/*
 * Task that passes the player list it was built with to the static PlayerListScreen.refresh.
 */
package game;

final class RefreshAction implements Task {

    private PlayerListScreen callbacks;

    RefreshAction(final PlayerListScreen callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void execute() {
        PlayerListScreen.refresh(this.callbacks);
    }
}
