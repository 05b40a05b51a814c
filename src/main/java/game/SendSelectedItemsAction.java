/*
 * Sends the inventory entries marked stackable to the server and clears those marks. It chooses
 * between one batch message and one inventory message that lists the marked ids.
 */
package game;

final class SendSelectedItemsAction implements Task {
    private InventoryScreen screen;

    SendSelectedItemsAction(InventoryScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        // An empty inventory sends nothing and leaves selection untouched.
        if (this.screen.items.size() != 0) {
            this.screen.dirty = false;
            for (int i = 0; i < this.screen.items.size(); i++) {
                if (((Item2) this.screen.items.elementAt(i)).stackable) {
                    // selection is added to here and zeroed only at the end, so it must be 0 on
                    // entry for the arrays to fit. For example, 3 marked items give arrays of
                    // length 3.
                    this.screen.selection++;
                }
            }
            int[] ids = new int[this.screen.selection];
            byte[] counts = new byte[this.screen.selection];
            int i = 0;
            for (int i1 = 0; i1 < this.screen.items.size(); i1++) {
                Item2 item = (Item2) this.screen.items.elementAt(i1);
                if (item.stackable) {
                    // Any marked item with inBag set turns the whole send into a batch. Such items
                    // send their icon index, and other items send their item id.
                    if (item.inBag) {
                        this.screen.dirty = true;
                        ids[i] = item.iconIndex;
                    } else {
                        ids[i] = item.itemId;
                    }
                    // Badge counts are cast to byte, so values above 127 wrap to negatives.
                    counts[i] = (byte) item.badgeCount;
                    i++;
                    item.stackable = false;
                }
            }
            if (this.screen.dirty) {
                Game.getInstance().send_enable_auto_comming((byte) 0, (byte) this.screen.selection, ids, counts);
            } else if (ids.length > 0) {
                // When no marked item is inBag, one inventory message carries all collected ids;
                // with no marked item nothing is sent.
                Game.getInstance().request_list((byte) 1, ids, (short) -1, (byte) -1);
            }
            this.screen.selection = 0;
        }
    }
}
