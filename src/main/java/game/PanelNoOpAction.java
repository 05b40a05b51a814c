/*
 * Clears the current dialog when run. Although it takes an equipment upgrade screen, it keeps no
 * reference to it.
 */
package game;

final class PanelNoOpAction implements Task {
    private PanelNoOpAction(EquipmentUpgradeScreen screen) {
    }

    @Override
    public final void execute() {
        GameCanvas.clearDialog();
    }

    /* synthetic */ PanelNoOpAction(EquipmentUpgradeScreen screen, byte unused) {
        this(screen);
    }
}
