/*
 * Binds the inventory's selected item to the equipment upgrade screen and makes that screen
 * active. Null selections and items marked inBag are skipped. Unlike ViewItemAction, it sends
 * nothing to the server.
 */
package game;

public final class ViewItemPanelAction implements Task {
    private InventoryScreen screen;

    public ViewItemPanelAction(InventoryScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        Item2 item = screen.getSelectedItem();
        if (item != null && !item.inBag) {
            EquipmentUpgradeScreen.instance.bindItem(item);
            GameCanvas.activeScreen = EquipmentUpgradeScreen.instance;
        }
    }
}
