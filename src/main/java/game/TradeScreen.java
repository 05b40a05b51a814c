/*
 * Runs the shop screen: setItems loads the item list and builds the icon grid whose selected cell
 * drives getSelectedItem, attach positions the panel, and paint draws the grid, the player's coins
 * and gems, the selected item's price box and, while showDetail is set, a quantity panel. The
 * items, the grid, the quantity and the running total are static, so every instance and the static
 * helpers share one shop state. Ordered amounts build up in each item's cooldown field,
 * recalcTotal adds them to the pending quantity, and buy checks funds before sending the trade and
 * clearing those amounts. setItems must run before attach or paint, since both read the grid.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Trade/shop screen. Shows a grid of tradable items, the price of the
 * selected item, the player's funds and an optional quantity panel.
 */
public final class TradeScreen extends SlidePanel {
    /** Shared instance. */
    public static TradeScreen instance;
    /** Scrollable item grid - shows an icon for each tradable item. */
    private static IconGrid scroller;
    /** Items currently for sale. Populated by {@link #setItems(Vector)}. */
    private static Vector items = new Vector();
    /** Set while the quantity mini-panel is open over the item detail view. */
    boolean showDetail;
    /** Quantity shown in the mini-panel. */
    static int quantity;
    /** Total cost computed by {@link #recalcTotal(int, int)}. */
    private static int totalCost;
    /** Secondary menu button. */
    private MenuItem confirmButton;
    /** Price label of the selected item, as last drawn. */
    private String priceText;

    @Override
    public final void attach(BaseScreen ui) {
        super.attach(ui);
        // Centre the scroller horizontally.
        offsetX = GameCanvas.screenWidth - scroller.gridWidth >> 1;
        // Vertical placement relative to the screen centre.
        index = ((GameCanvas.screenHeight - BaseScreen.commandBarHeight) / 2) - 80;
        // Keypad devices get 3 rows and count 157, touch devices 4 rows and 177; rows must stay
        // positive, because buy only sends a trade when rows > 0.
        if (!GameCanvas.hasPointerEvents) {
            count = 157;
            rows = 3;
        } else {
            rows = 4;
            count = 177;
        }
        caption = Strings.shopTitle();
    }

    /**
     * Sets up the primary and secondary menu items and a third back item.
     */
    public TradeScreen() {
        // The buy button opens the quantity prompt through QuantityPromptTask and starts as the
        // active button; the confirm button is held in both rightCommand and confirmButton.
        leftCommand = new MenuItem(Strings.buyLabel(), new QuantityPromptTask(this));
        centerCommand = leftCommand;
        rightCommand = confirmButton = new MenuItem(Strings.confirmLabel(), new CloseTradeScreenAction(this));
        new MenuItem(Strings.backLabel(), new NoopTaskB());
    }

    /**
     * Replaces the trade inventory. Recreates the {@link IconGrid} using the
     * item ids and also assigns a second grid built from the same ids to
     * {@link RoomScene#dialog}.
     *
     * @param src the new item collection.
     */
    public static void setItems(Vector src) {
        // The vector is kept by reference, so later changes made through the caller's reference
        // show up in getItem and the size-based loops.
        items = src;
        int n = src.size();
        int[] ids = new int[n];
        for (int i = 0; i < n; i++) {
            ids[i] = getItem(i).id;
        }
        // The grid size depends on whether the device supports pointer
        // events - keypad devices use a 6-col x 3-row grid, touch devices
        // a 4-col x 2-row grid.
        if (!GameCanvas.hasPointerEvents) {
            scroller = new IconGrid(ids, 6, 3);
        } else {
            scroller = new IconGrid(ids, 4, 2);
        }
        // A second id array goes to RoomScene.dialog, so the two grids receive separate arrays; on
        // keypad devices this grid has 5 columns instead of 6.
        int[] captions = new int[n];
        for (int i = 0; i < n; i++) {
            captions[i] = getItem(i).id;
        }
        if (!GameCanvas.hasPointerEvents) {
            RoomScene.dialog = new IconGrid(captions, 5, 3);
        } else {
            RoomScene.dialog = new IconGrid(captions, 4, 2);
        }
    }

    /** @return the item at index i in the trade list. */
    public static Item getItem(int i) {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside the list,
        // and markAffordable reads items 12 to 15, so it needs at least 16 items.
        return (Item) items.elementAt(i);
    }

    /** @return the currently selected item. */
    public static Item getSelectedItem() {
        // The index comes from the grid, so this works only after setItems has built scroller.
        return (Item) items.elementAt(scroller.selected);
    }

    /**
     * Builds the per-cell value array that
     * {@link IconGrid#draw(int,int,Graphics,int[])} renders.
     *
     * @return array of item values, indexed by item.
     */
    public static int[] getQuantities() {
        // Example: item values 5, 8 and 2 give {-1, -1, 2}, because the first two cells are
        // overwritten on every pass.
        int[] out = new int[items.size()];
        for (int i = 0; i < items.size(); i++) {
            out[i] = getItem(i).value;
            // The first two cells always get -1.
            out[0] = -1;
            if (out.length > 1) {
                out[1] = -1;
            }
        }
        return out;
    }

    /** Resets the ordered amount of every item and the total cost. */
    public static void resetQuantities() {
        for (int i = 0; i < items.size(); i++) {
            // cooldown holds the amount ordered so far: buy adds to it and recalcTotal reads it.
            getItem(i).cooldown = 0;
        }
        totalCost = 0;
    }

    @Override
    public final void handleInput() {
        if (!showDetail) {
            // Quantity mini-panel isn't open: update the grid.
            scroller.update();
        } else if (GameCanvas.pointerTapped) {
            // Arrow positions of the quantity mini-panel; not used further.
            int panelX = (GameCanvas.screenWidth - 140) >> 1;
            int panelY = (GameCanvas.screenHeight - 80) >> 1;
            int decLeft = panelX + 45;
            int decTop = panelY + 27;
            int incLeft = panelX + 115;
            int incTop = panelY + 27;
        }
        super.handleInput();
        BaseScreen.endFrame();
    }

    @Override
    public final void update() {
        super.update();
        // The scroll animation advances once per frame, after the parent update.
        scroller.animateScroll();
    }

    /**
     * Confirms a purchase: if the player can afford the quantity, adds it to
     * the selected item, sends the trade request and clears the dialog.
     *
     * @param assetId the trade service id.
     * @param index0  item index inside the trade list.
     * @param count   quantity to purchase.
     */
    public final void buy(byte assetId, byte index0, int count) {
        // The total is computed before the funds check, so totalCost already includes this order
        // when the send condition is tested.
        recalcTotal(index0, count);
        // posX is the coin price and posY the gem price. A price of -1 gives a negative product,
        // which never fails the check. Example: a price of 30 coins, a count of 4 and 100 coins
        // held gives 120 > 100, so the message is shown and nothing changes.
        if (getItem(index0).posX * count > TerrainMidlet.player.gold
                || getItem(index0).posY * count > TerrainMidlet.player.gems) {
            GameCanvas.showMessage(Strings.notEnoughMoneyMessage());
            return;
        }
        // The new ordered amount is cast to byte.
        getSelectedItem().cooldown = (byte) (getSelectedItem().cooldown + count);
        new StringBuffer("[lt] TONG TIEN= ").append(totalCost);
        // A trade is sent only for a positive total. Afterwards every ordered amount and the total
        // are cleared and the dialog closes; when no trade is sent, the added amount stays and
        // builds up.
        if (totalCost > 0 && rows > 0) {
            Game.getInstance().sendPartyMessage(assetId, index0, count);
            resetQuantities();
            GameCanvas.clearDialog();
        }
        // The quantity panel closes whether or not a trade was sent, but not when funds were
        // short, since that path returns early.
        if (showDetail) {
            showDetail = false;
        }
    }

    /** Recalculates the total cost of the given quantity plus all items already ordered. */
    private static void recalcTotal(int selected, int qty) {
        // Example: a selected item with posX 50 and qty 2 adds 100, and another item with cooldown
        // 3 and posX 10 adds 30, so totalCost is 130; items with no ordered amount add nothing.
        totalCost = 0;
        for (int j = 0; j < items.size(); j++) {
            if (j == selected) {
                int p = qty * getItem(j).posX;
                if (getItem(j).posX == -1) {
                    p = qty * getItem(j).posY;
                }
                totalCost += p;
            } else if (getItem(j).cooldown > 0) {
                int p = getItem(j).cooldown * getItem(j).posX;
                if (getItem(j).posX == -1) {
                    p = getItem(j).cooldown * getItem(j).posY;
                }
                totalCost += p;
            }
        }
    }

    /** Counts how often each item index appears in the selection. */
    public static void countSelections(int[] selection) {
        // Counts are zeroed first, so repeated calls don't build up. Negative entries are skipped,
        // and each count is cast to byte. Example: {2, -1, 2, 5} gives item 2 a count of 2 and
        // item 5 a count of 1.
        for (int i = 0; i < items.size(); i++) {
            getItem(i).count = 0;
        }
        for (int k = 0; k < selection.length; k++) {
            if (selection[k] >= 0) {
                getItem(selection[k]).count = (byte) (getItem(selection[k]).count + 1);
            }
        }
    }

    /**
     * Marks the selection slots: the last four slots become {@code -2} when
     * items 12 to 15 have a positive value and {@code -1} otherwise; any other
     * entry whose item has no positive value becomes {@code -2}.
     *
     * @param output the selection array (mutated).
     */
    public static int[] markAffordable(int[] output) {
        // Needs at least 16 items and an array of at least 4 slots. Example: items 12 and 14 with
        // value 3 and items 13 and 15 with value 0 end the array as {-2, -1, -2, -1}.
        output[output.length - 4] = getItem(12).value > 0 ? -2 : -1;
        output[output.length - 3] = getItem(13).value > 0 ? -2 : -1;
        output[output.length - 2] = getItem(14).value > 0 ? -2 : -1;
        output[output.length - 1] = getItem(15).value > 0 ? -2 : -1;
        // The last four slots already hold negative marks, so only earlier entries can become -2
        // here; the tail checks only set -1 again for items with no positive value.
        for (int i = 0; i < output.length; i++) {
            if (output[i] >= 0 && getItem(output[i]).value <= 0) {
                output[i] = -2;
            }
            if (i == output.length - 1 && getItem(15).value <= 0) {
                output[i] = -1;
            } else if (i == output.length - 2 && getItem(14).value <= 0) {
                output[i] = -1;
            } else if (i == output.length - 3 && getItem(13).value <= 0) {
                output[i] = -1;
            } else if (i == output.length - 4 && getItem(12).value <= 0) {
                output[i] = -1;
            }
        }
        return output;
    }

    /** Sets the value of the given items and refreshes player coins/gems. */
    public static void restoreState(byte count, byte[] indices, int[] prices,
                                    long coins, long gems) {
        // Only the first count entries of indices and prices are read, so both arrays must hold at
        // least that many; each index is a position in the trade list.
        for (int i = 0; i < count; i++) {
            getItem(indices[i]).value = prices[i];
        }
        // Funds are overwritten, not added to, so the arguments must be the new totals.
        TerrainMidlet.player.gold = coins;
        TerrainMidlet.player.gems = gems;
    }

    /**
     * Renders the scroller grid, the player's funds, the selected item's info
     * box and the mini quantity panel, if open. Ends with
     * {@link SlidePanel#paintBase(Graphics)}.
     */
    @Override
    public final void paint(Graphics g) {
        super.paint(g);
        // Here x holds the vertical origin and y the horizontal one, so the grid draws at
        // (offsetX, index + 25), with getQuantities supplying the per-cell values.
        int x = index;
        int y = offsetX;
        scroller.draw(y, x + 25, g, getQuantities());
        String priceText;
        if (getSelectedItem().consumable) {
            priceText = Strings.priceLabel() + ": ";
            priceText = priceText + Strings.consumableText();
        } else {
            // Example: posX 100 and posY 5 give 100 plus the coin unit, then -5 and the gem unit.
            // A -1 price is left out together with its separator.
            priceText = getSelectedItem().posX == -1
                    ? ""
                    : getSelectedItem().posX + Strings.coinUnit();
            priceText +=
                    getSelectedItem().posY == -1
                    ? ""
                    : (getSelectedItem().posX == -1
                    ? ""
                    : "-") + getSelectedItem().posY + " " + Strings.gemUnit();
        }
        this.priceText = priceText;
        g.setColor(2509680);
        // On touch devices the wallet line and the info box move down 20 pixels.
        x = GameCanvas.hasPointerEvents ? 20 : 0;
        y = index + 88 + x;
        String walletText = GameUtil.formatThousands(TerrainMidlet.player.gold)
                + " " + Strings.coinUnit() + "-"
                + GameUtil.formatThousands(TerrainMidlet.player.gems) + " "
                + Strings.gemUnit();
        Fonts.largeFont.drawString(g, walletText, GameCanvas.screenWidth / 2, y + 2, 3);
        if (!GameCanvas.hasPointerEvents) {
            // The box is 124 pixels wide on keypad devices and 164 on touch devices.
            g.fillRoundRect(this.offsetX - 2, index + 105 + x, 124, 46, 6, 7);
        } else {
            g.fillRoundRect(this.offsetX - 2, index + 105 + x, 164, 46, 6, 7);
        }
        y = offsetX + 5;
        Fonts.smallFont.drawString(g, getItem(scroller.selected).label, y, index + 107 + x, 0);
        Fonts.smallFont.drawString(g, this.priceText, this.offsetX + 4, index + 121 + x, 0);
        // The value line is blank when the item's value is zero or less.
        Fonts.smallFont.drawString(g, getSelectedItem().value <= 0
                ? ""
                : Strings.valueLabel() + ": " + getSelectedItem().value + " " + Strings.pieceUnit(), this.offsetX + 4,
                index + 135 + x, 0);
        // Items with id 36 or 37 never get the quantity panel, even when showDetail is set.
        if (showDetail && getSelectedItem().id != 36 && getSelectedItem().id != 37) {
            // Mini quantity panel.
            y = GameCanvas.screenHeight - 80 >> 1;
            x = GameCanvas.screenWidth - 140 >> 1;
            int selObj = scroller.selected;
            BaseScreen.drawPanel(x - 5, y, 150, 75, g);
            Fonts.largeFont.drawString(g, Strings.quantityTitle(), GameCanvas.centerX, y + 7, 2);
            getItem(selObj).drawItemIcon(g, x + 20, y + 25);
            Fonts.largeFont.drawString(g, quantity + " " + Strings.pieceUnit(), x + 70, y + 25, 0);
            // Uses the same pattern as the info box: the coin total, then a slash and the gem
            // total when both prices exist. Example: quantity 3, posX 20 and posY 2 give 60 plus
            // the coin unit, then /6 and a fixed word.
            Fonts.largeFont.drawString(g, (getItem(selObj).posX == -1
                    ? ""
                    : quantity * getItem(selObj).posX + Strings.coinUnit())
                    + (getItem(selObj).posY == -1
                    ? ""
                    : (getItem(selObj).posX == -1
                    ? ""
                    : "/") + quantity * getItem(selObj).posY + " luong"),
                    GameCanvas.centerX,
                    y + 52,
                    2);
            // The arrows sit at the same offsets that handleInput computes (45 and 115). Each moves 0
            // to 2 pixels inward with frameCounter % 3, so they pulse toward each other.
            GameUtil.drawImageRegion(g, RoomScene.tabIcons[3], 0, 0, 13, 11, 4, x + 45 + GameCanvas.frameCounter % 3,
                    y + 27,
                    0);
            GameUtil.drawImageRegion(g, RoomScene.tabIcons[3], 0, 0, 13, 11, 7, x + 115 - GameCanvas.frameCounter % 3,
                    y
                    + 27, 0);
        }
        // paintBase runs last, so whatever it draws appears on top of everything above.
        paintBase(g);
    }
}
