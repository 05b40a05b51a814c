/*
 * Closes the current dialog and moves the inventory screen's selection back to the first slot.
 */
package game;

final class ResetSelection implements Task {
    private InventoryScreen screen;

    ResetSelection(InventoryScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        GameCanvas.clearDialog();
        screen.selectedSlot = 0;
    }
}
