/*
 * Same refresh as RefreshAction: hands the stored NetworkCallbacks instance to the static refresh
 * method.
 */
package game;

final class RefreshAltAction implements Task {

    private NetworkCallbacks callbacks;

    RefreshAltAction(final NetworkCallbacks networkCallbacks) {
        this.callbacks = networkCallbacks;
    }

    @Override
    public final void execute() {
        NetworkCallbacks.refresh(this.callbacks);
    }
}
