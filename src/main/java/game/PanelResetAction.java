/*
 * Leaves the equipment upgrade screen's finished state by clearing the flag and hiding the result
 * text. It then rebuilds the buttons to match.
 */
package game;

final class PanelResetAction implements Task {
    private final EquipmentUpgradeScreen screen;

    private PanelResetAction(EquipmentUpgradeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        EquipmentUpgradeScreen.setShowingResult(this.screen, false);
        EquipmentUpgradeScreen.resultTextOf(this.screen).hide();
        this.screen.rebuildButtons();
    }

    /* synthetic */ PanelResetAction(EquipmentUpgradeScreen screen, byte unused) {
        this(screen);
    }
}
