/*
 * Leaves the slot upgrade screen's confirm state by clearing the flag and hiding the confirm box.
 * It then rebuilds the buttons to match the new state.
 */
package game;

final class CancelPanelAction implements Task {
    private SlotUpgradeScreen screen;

    CancelPanelAction(SlotUpgradeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        SlotUpgradeScreen.setConfirming(this.screen, false);
        SlotUpgradeScreen.getConfirmBox(this.screen).hide();
        SlotUpgradeScreen.refresh(this.screen);
    }
}
