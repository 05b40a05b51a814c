/*
 * Sets the shared GameState.menuStep to 2 and does nothing else.
 */
package game;

final class SetModeTwoAction implements Task {

    @Override
    public final void execute() {
        GameState.menuStep = 2;
    }
}
