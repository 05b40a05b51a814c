/*
 * Ends the current turn on the turn screen it was built with.
 */
package game;

final class EndTurnAction2 implements Task {
    private TurnScreen screen;

    EndTurnAction2(TurnScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        this.screen.endTurn();
    }
}
