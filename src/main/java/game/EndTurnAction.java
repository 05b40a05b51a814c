/*
 * Calls returnToParent on the player list captured when the task was built.
 */
package game;

final class EndTurnAction implements Task {

    private PlayerListScreen screen;

    EndTurnAction(final PlayerListScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        this.screen.returnToParent();
    }
}
