/*
 * Leaves the slot upgrade screen's result mode by clearing its flag and hiding the result box. It
 * then rebuilds the buttons for the restored state.
 */
package game;

final class DismissPanelAction implements Task {
    private SlotUpgradeScreen screen;

    DismissPanelAction(SlotUpgradeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        SlotUpgradeScreen.setShowingResult(this.screen, false);
        SlotUpgradeScreen.getResultBox(this.screen).hide();
        SlotUpgradeScreen.refresh(this.screen);
    }
}
