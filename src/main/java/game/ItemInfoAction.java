/*
 * Handles the info choice for the shop's selected item. Items without inBag open the detail
 * screen. Usable inBag items show a wait message and send a use choice, and other inBag items just
 * show their label.
 */
package game;

final class ItemInfoAction implements Task {
    private ShowOptionsMenuCommand menu;

    ItemInfoAction(ShowOptionsMenuCommand menu) {
        this.menu = menu;
    }

    @Override
    public final void execute() {
        Item2 item = menu.shop.getSelectedItem();
        // A selected item is required here, because its fields are read directly.
        if (!item.inBag) {
            EquipMenu.infoDialog.setItem(item);
            GameCanvas.activeScreen = EquipMenu.infoDialog;
            return;
        }
        if (item.label.startsWith(Strings.chestPrefix())) {
            GameCanvas.showMessage(Strings.waitMessage());
            Game.getInstance().send_event_add_friend((byte) item.iconIndex, (byte) 1, (byte) -1);
            return;
        }
        GameCanvas.showMessage(item.label);
    }
}
