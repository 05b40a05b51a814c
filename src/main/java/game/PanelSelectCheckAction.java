/*
 * Checks the equipment upgrade screen before confirmation. With no materials chosen, it shows a
 * prompt in the result text and enters the finished state. Otherwise it enters confirm mode, and
 * both paths rebuild the buttons.
 */
package game;

final class PanelSelectCheckAction implements Task {
    private final EquipmentUpgradeScreen screen;

    private PanelSelectCheckAction(EquipmentUpgradeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        // Only a material total of exactly zero blocks confirmation.
        if (EquipmentUpgradeScreen.materialTotalOf(this.screen) == 0) {
            EquipmentUpgradeScreen.resultTextOf(this.screen).show("Vui l\u00f2ng ch\u1ecdn \u0111\u00e1 tr\u01b0\u1edbc khi n\u00e2ng c\u1ea5p!");
            EquipmentUpgradeScreen.setShowingResult(this.screen, true);
            this.screen.rebuildButtons();
            return;
        }
        EquipmentUpgradeScreen.setConfirming(this.screen, true);
        this.screen.rebuildButtons();
    }

    /* synthetic */ PanelSelectCheckAction(EquipmentUpgradeScreen screen, byte unused) {
        this(screen);
    }
}
