/*
 * Sets the shared GameState.menuStep to 1 and does nothing else.
 */
package game;

final class SetModeOneAction implements Task {

    @Override
    public final void execute() {
        GameState.menuStep = 1;
    }
}
