/*
 * Runs a modal grid in which the player picks how many of each bag item to commit, limited to the
 * item ids given by setFilter. Picks live in selections as SlotRecord entries and are mirrored
 * into each item's stackable and badgeCount. When maxTotal is positive, it caps their sum. Each
 * frame, update eases the scroll and then routes input either to grid navigation and touch or,
 * after select, to the quantity overlay, whose value confirm writes back through setSelectedCount.
 * paint sets columns, gridStartY and viewportHeight, which the scroll clamp and touch hit test
 * read, so it must run before input means anything.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** Grid picker for choosing quantities of bag items. */
public class ItemSelectMenu extends GameDialog {
    /**
     * Item ids allowed into the grid. When empty, nothing is listed.
     */
    private int[] selectedIds = new int[0];

    protected Vector visibleItems = new Vector();
    protected Vector selections = new Vector();
    /**
     * Cap on the sum of all selected counts. At 0 or below, only each stack size limits a pick.
     */
    protected int maxTotal = 0;

    protected int selectedIndex = 0;
    protected int columns = 5;
    protected int cellSize = 32;
    protected int padding = 5;

    /**
     * Scroll position drawn in pixels, which eases toward scrollTarget in update.
     */
    protected int scrollOffset = 0;

    protected int contentHeight = 0;
    protected int viewportHeight = 0;

    private boolean dragging = false;
    private int dragY = 0;
    private int dragStartScroll = 0;
    /**
     * Holds the sub-pixel remainder, in sixteenths, between update frames.
     */
    protected int scrollVelocity = 0;
    protected int scrollTarget = 0;
    /**
     * Written by paint and read by handleTouch for hit testing.
     */
    protected int gridStartY = 0;

    protected String header = "Chọn vật phẩm";
    protected Item2 owner;
    private TextPopup helper = new TextPopup();

    private String title = "Menu";
    private boolean pointerState = false;

    protected int quantity = 1;
    protected boolean quantityMode = false;

    protected int panelWidth = 180;
    protected int panelHeight = 180;

    protected Item2 selectedItem = null;

    /**
     * Resets the cursor, scroll and overlay state and drops the previous picks, then rebuilds the
     * list from the current filter.
     */
    public final void open(Item2 owner) {
        this.owner = owner;
        this.selectedIndex = 0;
        this.scrollOffset = 0;
        this.scrollTarget = 0;
        this.quantityMode = false;
        this.quantity = 1;
        this.selectedItem = null;
        this.pointerState = false;
        // Unmarks every previously picked item, not only the ones now visible.
        clearSelections();
        helper.hide();
        rebuildVisibleList();
        rebuildButtons();
    }

    public final void setFilter(int[] ids) {
        // A null filter is treated as an empty one.
        this.selectedIds = ids != null ? ids : new int[0];
        rebuildVisibleList();
    }

    private int totalSelectedCount() {
        int total = 0;
        for (int i = 0; i < selections.size(); i++) {
            total += ((SlotRecord) selections.elementAt(i)).index;
        }
        return total;
    }

    public final void clearSelections() {
        for (int i = 0; i < selections.size(); i++) {
            SlotRecord selection = (SlotRecord) selections.elementAt(i);
            ((SlotRecord) selections.elementAt(i)).slot.stackable = false;
            selection.slot.badgeCount = 0;
        }
        selections.removeAllElements();
    }

    /**
     * Keeps, in inventory order, the items that are in the bag, have a positive stack and have an
     * iconIndex (a material's id) in the filter.
     */
    private void rebuildVisibleList() {
        visibleItems.removeAllElements();
        Vector inv = EquipMenu.allItems;
        // With no inventory the list stays empty and contentHeight keeps its old value.
        if (inv == null) return;
        for (int i = 0; i < inv.size(); i++) {
            Item2 item = (Item2) inv.elementAt(i);
            if (!item.inBag || item.stackCount <= 0) continue;
            boolean allowed = false;
            for (int j = 0; j < selectedIds.length; j++) {
                if (item.iconIndex == selectedIds[j]) {
                    allowed = true;
                    break;
                }
            }
            if (allowed) {
                visibleItems.addElement(item);
            }
        }
        // Ceiling division, so 7 items in 5 columns give 2 rows, or 64 px at cell size 32. It uses
        // columns as paint last set it.
        int rows = (visibleItems.size() + columns - 1) / columns;
        contentHeight = rows * cellSize;
    }

    protected final int getSelectedCount(Item2 item) {
        for (int i = 0; i < selections.size(); i++) {
            SlotRecord selection = (SlotRecord) selections.elementAt(i);
            if (selection.slot == item) {
                return selection.index;
            }
        }
        return 0;
    }

    protected final int getRemaining(Item2 item) {
        // For an item with no pick this is its full stack.
        return item.stackCount - getSelectedCount(item);
    }

    protected void setSelectedCount(Item2 item, int value) {
        if (item == null) return;
        // A value of zero or less removes the entry and clears the item's marks.
        if (value <= 0) {
            for (int i = 0; i < selections.size(); i++) {
                if (((SlotRecord) selections.elementAt(i)).slot == item) {
                    selections.removeElementAt(i);
                    break;
                }
            }
            item.stackable = false;
            item.badgeCount = 0;
            return;
        }
        int limit = item.stackCount;
        if (maxTotal > 0) {
            int total = totalSelectedCount();
            int current = getSelectedCount(item);
            int available;
            // The item's own current count is added back because it is about to be replaced. For
            // example, maxTotal 10 with total 7, of which 3 are this item, gives 6; with a stack
            // of 8, a request of 9 is cut to 6.
            if ((available = maxTotal - total + current) < limit) {
                limit = available;
            }
        }
        if (value > limit) {
            value = limit;
        }
        if (value <= 0) {
            setSelectedCount(item, 0);
            return;
        }
        // An existing entry is updated in place, so each item appears at most once.
        for (int i = 0; i < selections.size(); i++) {
            SlotRecord selection = (SlotRecord) selections.elementAt(i);
            if (selection.slot == item) {
                selection.index = value;
                item.stackable = true;
                item.badgeCount = value;
                return;
            }
        }
        selections.addElement(new SlotRecord(item, value));
        item.stackable = true;
        item.badgeCount = value;
    }

    protected void rebuildButtons() {
        // Soft keys show "-", "OK" and "+" while a quantity is being adjusted, and the browsing
        // labels otherwise. Callers call this again after flipping quantityMode.
        if (quantityMode) {
            leftCommand = new MenuItem("-", new UpdateKeysCommand(this, (byte) 0));
            centerCommand = new MenuItem("OK", new StepOneCommand(this, (byte) 0));
            rightCommand = new MenuItem("+", new UpdateJumpCommand(this, (byte) 0));
        } else {
            leftCommand = new MenuItem(title, new NoOpCommand(this, (byte) 0));
            centerCommand = new MenuItem(Strings.centerKeyLabel(), new UpdateGameCommand(this, (byte) 0));
            rightCommand = new MenuItem(Strings.rightKeyLabel(), new CloseWindowCommand(this, (byte) 0));
        }
    }

    @Override
    public void paint(Graphics g) {
        // Removes any translation left by the caller, so all coordinates below are screen
        // coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        int panelLeft = GameCanvas.screenWidth / 2 - panelWidth / 2;
        // The panel is centred and raised 10 px.
        int panelTopY = GameCanvas.screenHeight / 2 - panelHeight / 2 - 10;
        BaseScreen.drawPanel(panelLeft, panelTopY, panelWidth, panelHeight, g);

        int y = panelTopY + 8;
        int centerX = GameCanvas.screenWidth / 2;

        Fonts.titleFont.drawString(g, header, centerX, y, 2);
        y += 16;

        y = drawHeader(g, y, centerX);

        // With the default 180 px panel, 5 px padding and 32 px cells, (180 - 10) / 32 gives 5
        // columns, 160 px wide. There are never fewer than 4.
        columns = (panelWidth - padding * 2) / cellSize;
        if (columns < 4) columns = 4;
        int gridPixelWidth = columns * cellSize;
        gridStartY = y;
        // The grid fills from below the header to 10 px above the panel bottom.
        viewportHeight = panelTopY + panelHeight - gridStartY - 10;
        int gridLeft = panelLeft + (panelWidth - gridPixelWidth) / 2;

        g.setColor(0x2A4A6A);
        g.fillRect(gridLeft - 2, gridStartY - 2, gridPixelWidth + 4, viewportHeight + 4);

        // Clipping to the grid and shifting by scrollOffset lets rows be drawn at their content
        // positions while only the visible band shows.
        g.setClip(gridLeft, gridStartY, gridPixelWidth, viewportHeight);
        g.translate(0, -scrollOffset);

        for (int i = 0; i < visibleItems.size(); i++) {
            int col = i % columns;
            int row = i / columns;
            int x = gridLeft + col * cellSize;
            int cellY = gridStartY + row * cellSize;
            Item2 item = (Item2) visibleItems.elementAt(i);
            boolean isSelected = (i == selectedIndex);
            int count = getSelectedCount(item);
            getRemaining(item);
            drawCell(g, x, cellY, item, isSelected, count);
        }

        // Translation and full clip are restored before the overlay, so the overlay neither
        // scrolls nor gets cut off.
        g.translate(0, scrollOffset);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        if (quantityMode && selectedItem != null) {
            drawQuantityPanel(g, centerX, GameCanvas.screenHeight / 2);
        }

        // Called last, so whatever GameDialog draws lands on top of the grid.
        super.paint(g);
    }

    /**
     * Draws only the GameDialog part, without the grid.
     */
    public void paintBase(Graphics g) {
        super.paint(g);
    }

    /**
     * Returns the y just below what it drew, which is where the grid starts. With an owner this
     * adds 54 px; without one it adds nothing.
     */
    protected int drawHeader(Graphics g, int y, int centerX) {
        if (owner == null) return y;

        int eggSize = 16;
        int eggX = centerX - eggSize / 2;
        int eggY = y;

        g.setColor(0x3A7AB8);
        // Leaves a 4 px border on each side of the 16 px icon.
        g.fillRect(eggX - 4, eggY - 4, eggSize + 8, eggSize + 8);
        owner.drawItem(g, eggX, eggY);

        y += eggSize + 6;

        Fonts.textFont.drawString(g, owner.iconName, centerX, y, 2);
        y += 14;

        String countText = "Da chon: " + totalSelectedCount() + " vat pham";
        Fonts.textFont.drawString(g, countText, centerX, y, 2);
        y += 18;

        return y;
    }

    /**
     * The icon is centred in the cell with an inset of (32 - 16) / 2 = 8 px. The cursor cell gets
     * a full yellow fill, and a picked item gets a blue square behind its icon.
     */
    protected void drawCell(Graphics g, int cellX, int cellY, Item2 item, boolean isHere, int count) {
        int itemX = cellX + (cellSize - 16) / 2;
        int itemY = cellY + (cellSize - 16) / 2;

        if (isHere) {
            g.setColor(0xFFDB49);
            g.fillRect(cellX, cellY, cellSize, cellSize);
        }

        if (count > 0) {
            g.setColor(0x55A4F2);
            g.fillRect(itemX, itemY, 16, 16);
        }

        item.drawItem(g, itemX, itemY);
    }

    protected final void drawQuantityPanel(Graphics g, int cx, int cy) {
        int qpWidth = 150;
        int qpHeight = 60;
        BaseScreen.drawPanel(cx - qpWidth / 2, cy - qpHeight / 2, qpWidth, qpHeight, g);
        Fonts.textFont.drawString(g, Strings.quantityTitle(), cx, cy - 15, 2);
        Fonts.textFont.drawString(g, quantity + " " + Strings.quantityUnit(), cx, cy + 3, 2);

        if (RoomScene.tabIcons != null && RoomScene.tabIcons.length > 3 && RoomScene.tabIcons[3] != null) {
            // The arrow images wobble 0 to 2 px with the frame counter, moving in opposite
            // directions on each side. They are skipped when the icon isn't loaded.
            GameUtil.drawImageRegion(g, RoomScene.tabIcons[3], 0, 0, 13, 11, 4, cx - 40 + (GameCanvas.frameCounter % 3), cy + 5, 0);
            GameUtil.drawImageRegion(g, RoomScene.tabIcons[3], 0, 0, 13, 11, 7, cx + 30 - (GameCanvas.frameCounter % 3), cy + 5, 0);
        }
    }

    @Override
    public void update() {
        super.update();

        // Moves about a quarter of the remaining distance each frame. From 0 toward 32, velocity
        // becomes 128 and the offset moves 8, leaving velocity at 0; the next frame the offset
        // moves 6.
        if (scrollOffset != scrollTarget) {
            int diff = scrollTarget - scrollOffset;
            int smoothSpeed = 4;
            scrollVelocity += diff * smoothSpeed;
            scrollOffset += scrollVelocity >> 4;
            // Keeps only the low four bits as the fractional carry. For a negative velocity this
            // still yields 0 to 15, because >> rounds toward minus infinity, so -4 moves by -1 and
            // carries 12.
            scrollVelocity &= 0xF;
        }

        // Clamping after easing keeps both values inside the content even if the content shrank or
        // a drag overshot.
        int maxScroll = Math.max(0, contentHeight - viewportHeight);
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
        if (scrollOffset < 0) scrollOffset = 0;
        if (scrollTarget > maxScroll) scrollTarget = maxScroll;
        if (scrollTarget < 0) scrollTarget = 0;

        // While the quantity overlay is open, grid navigation and touch are ignored.
        if (quantityMode) {
            handleSoftKeys();
            return;
        }

        handleKeys();
        handleTouch();
    }

    protected final void handleKeys() {
        // Index of the last item. With an empty grid, it returns before any key flag is cleared.
        int total = visibleItems.size() - 1;
        if (total < 0) return;

        boolean left = GameCanvas.keyDownFlags[4];
        boolean right = GameCanvas.keyDownFlags[6];
        boolean up = GameCanvas.keyDownFlags[2];
        boolean down = GameCanvas.keyDownFlags[8];
        boolean ok = GameCanvas.keyDownFlags[1];

        if (left) {
            // Clearing the flag consumes the press, so one press moves one cell.
            GameCanvas.keyDownFlags[4] = false;
            if (selectedIndex > 0) selectedIndex--;
            clampScroll();
        }
        if (right) {
            GameCanvas.keyDownFlags[6] = false;
            if (selectedIndex < total) selectedIndex++;
            clampScroll();
        }
        if (up) {
            GameCanvas.keyDownFlags[2] = false;
            // Moves up only when a row exists above.
            if (selectedIndex >= columns) {
                selectedIndex -= columns;
                clampScroll();
            }
        }
        if (down) {
            GameCanvas.keyDownFlags[8] = false;
            // Moves down only if the cell below exists. With 7 items in 5 columns, index 2 stays
            // put because 7 > 6.
            if (selectedIndex + columns <= total) {
                selectedIndex += columns;
                clampScroll();
            }
        }
        if (ok) {
            GameCanvas.keyDownFlags[1] = false;
            if (selectedIndex >= 0 && selectedIndex < visibleItems.size()) {
                Item2 item = (Item2) visibleItems.elementAt(selectedIndex);
                if (item == null) return;
                // Removes one unit of the highlighted item from the selection.
                for (int i = 0; i < selections.size(); i++) {
                    SlotRecord selection = (SlotRecord) selections.elementAt(i);
                    if (selection.slot != item) continue;
                    // The entry is removed once its count reaches 0, and only the first matching
                    // entry is changed.
                    selection.index--;
                    item.badgeCount = selection.index;
                    if (selection.index <= 0) {
                        selections.removeElementAt(i);
                        item.stackable = false;
                        item.badgeCount = 0;
                    }
                    return;
                }
            }
        }
    }

    private void clampScroll() {
        // Scrolls only when the cursor row leaves the viewport, aligning that row to the nearer
        // edge. With a viewport of 80, index 15 in 5 columns is row 3 (96 to 128), so the target
        // becomes 48.
        int rowTop = (selectedIndex / columns) * cellSize;
        int rowBottom = rowTop + cellSize;
        if (rowTop < scrollTarget) {
            scrollTarget = rowTop;
        } else if (rowBottom > scrollTarget + viewportHeight) {
            scrollTarget = rowBottom - viewportHeight;
        }
    }

    protected final void handleTouch() {
        if (!GameCanvas.hasPointerEvents) return;

        int panelLeft = GameCanvas.screenWidth / 2 - panelWidth / 2;
        // Repeats paint's grid geometry so that hit tests match what is shown.
        int cols = (panelWidth - padding * 2) / cellSize;
        if (cols < 4) cols = 4;
        int gridW = cols * cellSize;
        int gridX = panelLeft + (panelWidth - gridW) / 2;

        if (GameCanvas.pointerDown) {
            // The first frame of a press records the origin. After that the target follows the
            // finger, so dragging up scrolls down.
            if (!dragging) {
                dragStartScroll = scrollOffset;
                dragY = GameCanvas.pointerY;
                dragging = true;
            }
            int dy = dragY - GameCanvas.pointerY;
            scrollTarget = dragStartScroll + dy;
        }

        if (GameCanvas.pointerTapped) {
            dragging = false;
            int dy = GameCanvas.pointerY - dragY;
            // Movement of less than 10 px counts as a tap rather than a drag.
            if (Math.abs(dy) < 10) {
                if (GameCanvas.pointerX >= gridX && GameCanvas.pointerX < gridX + gridW
                    && GameCanvas.pointerY >= gridStartY && GameCanvas.pointerY < gridStartY + viewportHeight) {
                    int relX = GameCanvas.pointerX - gridX;
                    // Adding scrollOffset turns screen y into content y, matching the translated
                    // drawing.
                    int relY = GameCanvas.pointerY - gridStartY + scrollOffset;
                    int col = relX / cellSize;
                    int row = relY / cellSize;
                    int idx = row * columns + col;
                    if (idx >= 0 && idx < visibleItems.size()) {
                        // The first tap moves the cursor, and tapping the cursor cell again opens
                        // the quantity overlay.
                        if (idx == selectedIndex) {
                            select();
                        } else {
                            selectedIndex = idx;
                        }
                    }
                }
            }
        }
    }

    protected final void handleSoftKeys() {
        if (selectedItem == null) return;

        int px = GameCanvas.screenWidth / 2;
        int py = GameCanvas.screenHeight / 2;

        boolean decrease = GameCanvas.keyDownFlags[4];
        boolean increase = GameCanvas.keyDownFlags[6];
        // The touch zones are the left and right halves of a 200x100 area centred on the screen.
        boolean touchLeft = GameCanvas.pointerTapped && GameCanvas.pointerInRect(px - 100, py - 50, 100, 100);
        boolean touchRight = GameCanvas.pointerTapped && GameCanvas.pointerInRect(px, py - 50, 100, 100);

        if (decrease || touchLeft) {
            GameCanvas.keyDownFlags[4] = false;
            decreaseQuantity();
        }
        if (increase || touchRight) {
            GameCanvas.keyDownFlags[6] = false;
            increaseQuantity();
        }
    }

    protected void select() {
        if (selectedIndex >= 0 && selectedIndex < visibleItems.size()) {
            selectedItem = (Item2) visibleItems.elementAt(selectedIndex);
            // Starts from the item's current pick so reopening edits it, with 1 as the floor for a
            // new pick.
            quantity = getSelectedCount(selectedItem);
            if (quantity <= 0) quantity = 1;
            quantityMode = true;
            rebuildButtons();
        }
    }

    protected void confirm() {
        if (selectedItem != null) {
            // A quantity of 0 removes the pick. Larger values are clamped again to the stack and
            // to maxTotal.
            setSelectedCount(selectedItem, quantity);
        }
        quantityMode = false;
        selectedItem = null;
        rebuildButtons();
    }

    /**
     * Leaves selections untouched.
     */
    protected final void cancelSelection() {
        quantityMode = false;
        selectedItem = null;
        rebuildButtons();
    }

    protected final void increaseQuantity() {
        if (selectedItem == null) return;
        // Uses the same limit as setSelectedCount, so the overlay never shows more than confirm
        // will store.
        int maxQty = selectedItem.stackCount;
        if (maxTotal > 0) {
            int total = totalSelectedCount();
            int current = getSelectedCount(selectedItem);
            int available;
            if ((available = maxTotal - total + current) < maxQty) {
                maxQty = available;
            }
        }
        if (quantity >= maxQty) return;
        if (quantity < maxQty) {
            quantity++;
        }
    }

    protected final void decreaseQuantity() {
        if (selectedItem == null) return;
        // Floors at 0 so the player can confirm a removal.
        quantity--;
        if (quantity < 0) {
            quantity = 0;
        }
    }

}
