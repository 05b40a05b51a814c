/*
 * Calls endTurn (back to the parent screen) on the player list captured when the task was built.
 */
package game;

final class EndTurnAction implements Task {

    private PlayerListScreen callbacks;

    EndTurnAction(final PlayerListScreen callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void execute() {
        this.callbacks.endTurn();
    }
}
