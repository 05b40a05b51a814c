/*
 * Clears the current dialog, then resets the use counts on the inventory screen given at
 * construction.
 */
package game;

final class ExitBattleAction implements Task {

    private InventoryScreen screen;

    ExitBattleAction(final InventoryScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        GameCanvas.clearDialog();
        this.screen.clearUseCounts();
    }
}
