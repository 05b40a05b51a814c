/*
 * Asks the equipment upgrade screen to refresh itself when run. The byte constructor's extra
 * parameter is ignored.
 */
package game;

final class PanelRefreshAction implements Task {
    private final EquipmentUpgradeScreen screen;

    private PanelRefreshAction(EquipmentUpgradeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        this.screen.cancelSelection();
    }

    /* synthetic */ PanelRefreshAction(EquipmentUpgradeScreen screen, byte unused) {
        this(screen);
    }
}
