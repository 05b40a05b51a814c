/*
 * Calls endTurn on the NetworkCallbacks instance captured when the task was built.
 */
package game;

final class EndTurnAction implements Task {

    private NetworkCallbacks callbacks;

    EndTurnAction(final NetworkCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void execute() {
        this.callbacks.endTurn();
    }
}
