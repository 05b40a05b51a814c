/*
 * Clears the current dialog when run and does nothing else.
 */
package game;

final class CloseCommand2 implements Task {
    @Override
    public final void execute() {
        GameCanvas.clearDialog();
    }
}
