/*
 * Cancels confirm mode on the equipment upgrade screen by clearing the flag and hiding the confirm
 * text. It then rebuilds the buttons. The byte constructor only delegates to the private one.
 */
package game;

final class PanelCloseAction implements Task {
    private final EquipmentUpgradeScreen screen;

    private PanelCloseAction(EquipmentUpgradeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        EquipmentUpgradeScreen.setConfirming(this.screen, false);
        EquipmentUpgradeScreen.confirmTextOf(this.screen).hide();
        this.screen.rebuildButtons();
    }

    /* synthetic */ PanelCloseAction(EquipmentUpgradeScreen screen, byte unused) {
        this(screen);
    }
}
