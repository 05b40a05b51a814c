/*
 * Opens the slot upgrade screen for the item selected in the shop and asks the server for that
 * item's slot value. Nothing happens when no item is selected or the item is marked inBag.
 */
package game;

final class ViewItemAction implements Task {
    private ShowOptionsMenuCommand shop;

    ViewItemAction(ShowOptionsMenuCommand shop) {
        this.shop = shop;
    }

    @Override
    public final void execute() {
        Item2 item = shop.shop.getSelectedItem();
        if (item != null && !item.inBag) {
            SlotUpgradeScreen.INSTANCE.setCastle(item);
            GameCanvas.activeScreen = SlotUpgradeScreen.INSTANCE;
            Game.getInstance().send_request_change_add_item(item.itemId);
        }
    }
}
