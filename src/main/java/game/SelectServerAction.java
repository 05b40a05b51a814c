/*
 * Sends the index of the highlighted menu entry to the server and shows a wait popup. It then
 * resets the item list's scroll and selection and records the entry's type as the room type.
 */
package game;

final class SelectServerAction implements Task {
    private ItemListPanel menu;

    SelectServerAction(ItemListPanel menu) {
        this.menu = menu;
    }

    @Override
    public final void execute() {
        ItemListPanel menu = this.menu;
        byte serverId = ((RoomEntry) menu.items.elementAt(menu.index)).index;
        // An entry whose index is -1 is ignored, so nothing is sent or reset.
        if (serverId != -1) {
            Game.getInstance().sendBoardListRequest(serverId);
            GameCanvas.showCancelDialog(Strings.waitMessage());
            ItemListScreen.scrollPos = 0;
            ItemListScreen.selectedIndex = 0;
            ItemListScreen.targetScroll = 0;
            RoomScene.mapType = ((RoomEntry) menu.items.elementAt(menu.index)).type;
        }
    }
}
