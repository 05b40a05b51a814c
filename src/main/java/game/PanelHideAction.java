/*
 * Forwards to the equipment upgrade screen's confirm method when run. The byte constructor only
 * delegates to the private one.
 */
package game;

final class PanelHideAction implements Task {
    private final EquipmentUpgradeScreen screen;

    private PanelHideAction(EquipmentUpgradeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        this.screen.confirm();
    }

    /* synthetic */ PanelHideAction(EquipmentUpgradeScreen screen, byte unused) {
        this(screen);
    }
}
