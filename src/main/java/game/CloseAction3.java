/*
 * Clears the current dialog when run and does nothing else.
 */
package game;

final class CloseAction3 implements Task {

    @Override
    public final void execute() {
        GameCanvas.clearDialog();
    }
}
