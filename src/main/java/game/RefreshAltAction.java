/*
 * Same refresh as RefreshAction: hands the stored PlayerListScreen to its static refresh method.
 */
package game;

final class RefreshAltAction implements Task {

    private PlayerListScreen callbacks;

    RefreshAltAction(final PlayerListScreen callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void execute() {
        PlayerListScreen.refresh(this.callbacks);
    }
}
