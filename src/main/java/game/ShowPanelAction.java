/*
 * Puts the slot upgrade screen into confirm mode and rebuilds its buttons. The confirm box itself
 * is not shown here.
 */
package game;

final class ShowPanelAction implements Task {
    private SlotUpgradeScreen screen;

    ShowPanelAction(SlotUpgradeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        SlotUpgradeScreen.setConfirming(this.screen, true);
        SlotUpgradeScreen.refresh(this.screen);
    }
}
