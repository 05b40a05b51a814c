/*
 * Sets the shared GameScreen.menuStep to 1 and does nothing else.
 */
package game;

final class SetModeOneAction implements Task {

    @Override
    public final void execute() {
        GameScreen.menuStep = 1;
    }
}
