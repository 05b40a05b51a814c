/*
 * Task that passes the callbacks instance it was built with to the static
 * NetworkCallbacks.refresh.
 */
package game;

final class RefreshAction implements Task {

    private NetworkCallbacks callbacks;

    RefreshAction(final NetworkCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void execute() {
        NetworkCallbacks.refresh(this.callbacks);
    }
}
