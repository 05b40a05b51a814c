/*
 * Calls the equipment upgrade screen's select method when run. The byte constructor only delegates
 * to the private one.
 */
package game;

final class PanelLoadAction implements Task {
    private final EquipmentUpgradeScreen screen;

    private PanelLoadAction(EquipmentUpgradeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        this.screen.select();
    }

    /* synthetic */ PanelLoadAction(EquipmentUpgradeScreen screen, byte unused) {
        this(screen);
    }
}
