/*
 * Clears the current dialog. It serves as the cancel action for the speed input.
 */
package game;

final class CloseMenuAction2 implements Task {
    @Override
    public final void execute() {
        GameCanvas.clearDialog();
    }
}
