/*
 * Shows the items whose slotType matches the player's setIndex as a fixed-size scrolling
 * grid, with balances, name, price and description bars below it. setItems filters the given
 * Vector and computes the row count and scroll limit. Key flags or pointer taps move
 * selectedIndex, and each move calls refreshSelection, which rebuilds the text, the context menu
 * and the scroll target. update eases the static scrollPos toward scrollTarget, which
 * InventoryScreen can also reset. Pointer devices use a 4-column grid of 40-pixel cells; other
 * devices use 8 columns of 20 pixels.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PartyItemScreen extends SlidePanel
{

    public static PartyItemScreen instance;
    private int selectedIndex;
    /**
     * Static, so every instance shares one source list, which setItems replaces.
     */
    private static Vector allItems = new Vector();
    private int screenWidth = GameCanvas.screenWidth;
    private static int columns = 8;
    private static int rowCount;
    private static int cellSize;
    private static int gridOffsetX;
    private static int gridOffsetY;
    /**
     * Public and static; InventoryScreen.refresh sets it to 0 as well.
     */
    public static int scrollTarget;
    private static int scrollPos;
    private static int scrollVelocity;
    private static int scrollDelta;
    private static int maxScroll;
    private Vector filteredItems = new Vector();
    /**
     * Starts from the item image height / 16 and is replaced by the filtered count in setItems.
     */
    private int filteredCount = GameState.itemImg.getHeight() / 16;
    private ScrollState nameScroll = new ScrollState(0, 1);
    private ScrollState statsScroll = new ScrollState(0, 1);
    Item2 selectedItem;
    private String nameText = "";
    private String levelText = "";
    private String statsText = "";
    private static int lastScroll = 0;
    /**
     * Drag state is static, so the start-of-drag scroll stays the same for every instance until a
     * tap clears it.
     */
    private static boolean scrollStarted = false;

    public PartyItemScreen()
    {
        rightCommand = new MenuItem(Strings.centerButtonLabel(), new SetPendingAction(this));
        // A fixed 170-pixel-wide panel centred horizontally, 85 pixels each side of the centre.
        offsetX = GameCanvas.screenWidth / 2 - 85;
        index = (GameCanvas.screenHeight - BaseScreen.commandBarHeight) / 2 - 85;
        count = 180;
        rows = 4;
        caption = Strings.partyItemTitle();
        computeHeight();
        // Pointer grids use larger cells with an inset; the return skips the keypad settings.
        if (GameCanvas.hasPointerEvents)
        {
            columns = 4;
            gridOffsetX = 9;
            gridOffsetY = 5;
            cellSize = 40;
            return;
        }
        columns = 8;
        gridOffsetX = 0;
        gridOffsetY = 0;
        cellSize = 20;
    }

    private void buildMenu()
    {
        MenuItem rankMenu = new MenuItem(Strings.buyWithCoinsLabel(), new ShowRankAction(this));
        MenuItem sendMenu = new MenuItem(Strings.buyWithGemsLabel(), new SendMessageTask(this));
        MenuItem menu = new MenuItem("Menu", new TwoItemMenuTask(rankMenu, sendMenu));
        // If both slotCount and maxLevel are set (not -1), the two-entry menu is shown; if only
        // slotCount is set, just the send entry; otherwise, including when no item is selected,
        // the rank entry.
        if (selectedItem != null)
        {
            if (selectedItem.slotCount != -1 && selectedItem.maxLevel != -1)
            {
                leftCommand = menu;
                return;
            }
            if (selectedItem.maxLevel == -1 && selectedItem.slotCount != -1)
            {
                leftCommand = sendMenu;
                return;
            }
        }
        leftCommand = rankMenu;
    }

    public final Item2 getSelectedItem()
    {
        return (Item2) filteredItems.elementAt(selectedIndex);
    }

    public final void setItems(Vector items)
    {
        selectedIndex = 0;
        allItems.removeAllElements();
        // After clearing the old list, keeps the caller's Vector itself rather than a copy of it.
        allItems = items;
        filteredItems.removeAllElements();
        for (int i = 0; i < allItems.size(); i++)
        {
            Item2 item = (Item2) allItems.elementAt(i);
            // Only items for the current player's character type are kept.
            if (item.slotType == TerrainMidlet.player.setIndex)
            {
                filteredItems.addElement(item);
            }
        }
        filteredCount = filteredItems.size();
        rowCount = filteredItems.size() / columns;
        if (filteredItems.size() % columns != 0)
        {
            rowCount++;
        }
        // Rows are rounded up. The limit keeps the last row in the 70-pixel view; for example, 3
        // rows of 40 give 50.
        maxScroll = rowCount * cellSize - 70;
        // Precondition: at least one item must pass the filter, or elementAt(0) throws.
        selectedItem = (Item2) filteredItems.elementAt(selectedIndex);
        nameText = selectedItem.describeLevelBonuses();
        levelText = selectedItem.iconName;
        // This price text stays until the first refreshSelection replaces it with the labelled
        // format.
        statsText = "Gi\u00e1: " + selectedItem.maxLevel + Strings.primaryCurrency() + "(" + selectedItem.expiryDays + "ng\u00e0y)";
    }

    @Override
    public final void paint(Graphics g)
    {
        super.paint(g);
        g.setColor(0x3a7ab8);
        g.fillRoundRect(screenWidth / 2 - 85, index + 23, 170, 78, 6, 6);
        int selected = selectedIndex;
        int y = index + 29;
        int x = screenWidth / 2 - 78;
        int col = 0;
        int row = 0;
        // Clips to the grid area and shifts by scrollPos, so only the visible rows are drawn.
        g.setClip(x - 2, y - 2, 170, 72);
        g.translate(0, -scrollPos);
        g.setColor(0xffdb49);
        for (int idx = 0; idx < filteredItems.size(); idx++)
        {
            Item2 item = (Item2) filteredItems.elementAt(idx);
            int cellX = x + col * cellSize + gridOffsetX;
            int cellY = y + row * cellSize + gridOffsetY;
            if (idx == selected)
            {
                // The highlight is 40 pixels square, starting 12 pixels up and left, on pointer
                // devices, and 20 pixels starting 2 pixels up and left otherwise.
                g.fillRect(cellX - (GameCanvas.hasPointerEvents ? 12 : 2), cellY - (GameCanvas.hasPointerEvents ? 12 : 2), GameCanvas.hasPointerEvents ? 40 : 20, GameCanvas.hasPointerEvents ? 40 : 20);
            }
            if (item.stackable)
            {
                g.setColor(0x55a4f2);
                g.fillRect(cellX, cellY, 16, 16);
                g.setColor(0xffdb49);
            }
            item.drawItem(g, cellX, cellY);
            col++;
            if (col == columns)
            {
                col = 0;
                row++;
            }
        }
        g.setClip(0, 0, 1000, 1000);
        g.translate(0, -g.getTranslateY());
        int infoY = index + 103;
        int infoX = screenWidth / 2 - 85;
        PlayerProfile player = TerrainMidlet.player;
        String text = Strings.balanceLabel() + ": " + GameUtil.formatThousands(player.gold) + " " + Strings.primaryCurrency() + "-" + GameUtil.formatThousands(player.gems) + " " + Strings.secondaryCurrency();
        int nameWidth = Fonts.regular.stringWidth(nameText);
        int statsWidth = Fonts.regular.stringWidth(statsText);
        // scroll texts that are wider than the info bar
        if (nameWidth > 155)
        {
            GameUtil.stepOscillator(nameScroll, nameWidth - 150);
        }
        if (statsWidth > 155)
        {
            GameUtil.stepOscillator(statsScroll, statsWidth - 150);
        }
        int nameOffset = nameScroll.offset;
        int statsOffset = statsScroll.offset;
        Fonts.regular.drawString(g, text, screenWidth / 2, infoY - 1, 3);
        g.setColor(0x24496d);
        g.fillRoundRect(infoX, infoY + 14, 170, 16, 6, 6);
        g.fillRoundRect(infoX, infoY + 34, 170, 16, 6, 6);
        g.fillRoundRect(infoX, infoY + 54, 170, 16, 6, 6);
        // The clip keeps scrolled text inside the 170-pixel info column.
        g.setClip(infoX, infoY, 170, count);
        Fonts.title.drawString(g, levelText, infoX + 6, infoY + 15, 0);
        Fonts.detail.drawString(g, statsText, infoX + 6 + statsOffset, infoY + 35, 0);
        Fonts.detail.drawString(g, nameText, infoX + 6 + nameOffset, infoY + 55, 0);
        paintBase(g);
    }

    @Override
    public final void update()
    {
        super.update();
        // ease the scroll position toward its target
        if (scrollPos != scrollTarget)
        {
            scrollDelta = scrollTarget - scrollPos << 2;
            scrollPos += (scrollVelocity += scrollDelta) >> 4;
            scrollVelocity &= 0xf;
        }
        if (scrollPos > maxScroll)
        {
            scrollPos = maxScroll;
        }
        if (scrollPos < 0)
        {
            scrollPos = 0;
        }
    }

    private void refreshSelection()
    {
        selectedItem = (Item2) filteredItems.elementAt(selectedIndex);
        nameText = selectedItem.describeLevelBonuses();
        // The level text adds the grade in brackets after the icon name.
        levelText = selectedItem.iconName + " (lvl " + selectedItem.grade + ")";
        // The secondary price is formatted from slotCount, with a dash in front when a primary
        // price is present. Each part is empty when its field is -1, and the days part is empty
        // when expiryDays is negative. For example, maxLevel 100, slotCount 50 and expiry 7 give
        // "100" + primary currency + "-" + the formatted 50 + secondary currency + "(7" + days
        // unit + ")".
        String text = (selectedItem.maxLevel == -1 ? "" : "-") + GameUtil.formatThousands((long) selectedItem.slotCount) + " " + Strings.secondaryCurrency();
        if (selectedItem.slotCount == -1)
        {
            text = "";
        }
        String text1 = selectedItem.maxLevel + Strings.primaryCurrency();
        if (selectedItem.maxLevel == -1)
        {
            text1 = "";
        }
        String text2 = selectedItem.expiryDays < 0 ? "" : "(" + selectedItem.expiryDays + Strings.daysUnit() + ")";
        statsText = Strings.priceLabel() + ": " + text1 + text + text2;
        // Rebuilds the menu because the available entries depend on which price fields the item
        // has.
        buildMenu();
        nameScroll.offset = 0;
        statsScroll.offset = 0;
        // Scrolls so the selected row sits 20 pixels below the top. For example, on a pointer
        // device index 9 is row 2, giving 80 + 5 - 20 = 65, which is then clamped.
        scrollTarget = selectedIndex / columns * cellSize + gridOffsetY - 20;
        if (scrollTarget < 0)
        {
            scrollTarget = 0;
        }
        if (scrollTarget > maxScroll)
        {
            scrollTarget = maxScroll;
        }
    }

    @Override
    public final void handleInput()
    {
        super.handleInput();
        // Flags 4 and 6 step one item and wrap at either end; flags 8 and 2 move a row and stop at
        // the ends.
        if (GameCanvas.keyDownFlags[4])
        {
            GameCanvas.keyDownFlags[4] = false;
            selectedIndex--;
            if (selectedIndex < 0)
            {
                selectedIndex = filteredCount - 1;
            }
            refreshSelection();
        }
        if (GameCanvas.keyDownFlags[6])
        {
            GameCanvas.keyDownFlags[6] = false;
            selectedIndex++;
            if (selectedIndex > filteredCount - 1)
            {
                selectedIndex = 0;
            }
            refreshSelection();
        }
        if (GameCanvas.keyDownFlags[8])
        {
            GameCanvas.keyDownFlags[8] = false;
            selectedIndex += columns;
            if (selectedIndex > filteredCount - 1)
            {
                selectedIndex = filteredCount - 1;
            }
            refreshSelection();
        }
        if (GameCanvas.keyDownFlags[2])
        {
            GameCanvas.keyDownFlags[2] = false;
            selectedIndex -= columns;
            if (selectedIndex < 0)
            {
                selectedIndex = 0;
            }
            refreshSelection();
        }
        if (GameCanvas.pointerDown)
        {
            int totalRows = rowCount;
            if (!scrollStarted)
            {
                lastScroll = scrollPos;
                scrollStarted = true;
            }
            // Dragging up moves the target down from the scroll at drag start. The upper clamp
            // uses a fixed 40 pixels per row whatever the cell size.
            if ((scrollTarget = lastScroll + (GameCanvas.pointerPressY - GameCanvas.pointerY)) < 0)
            {
                scrollTarget = 0;
            }
            if (scrollTarget > totalRows * 40 - 40)
            {
                scrollTarget = totalRows * 40 - 40;
            }
        }
        if (GameCanvas.pointerTapped)
        {
            int index = this.index;
            int offsetX = this.offsetX;
            // Any tap ends the drag, so the next drag starts from the current position.
            scrollStarted = false;
            // a short movement inside the grid counts as a tap on a cell
            int hitIndex = Math.abs(GameCanvas.pointerPressY - GameCanvas.pointerY) < 10 && GameCanvas.pointerInRect(offsetX, index + 20, 160, 80) ? (scrollTarget + GameCanvas.pointerY - index - 20) / cellSize * columns + (GameCanvas.pointerX - offsetX - 8) / cellSize : -1;
            int hit = hitIndex;
            if (hitIndex == -1)
            {
                return;
            }
            // Tapping the item that is already selected runs its context action first.
            if (hit == selectedIndex && leftCommand != null)
            {
                leftCommand.action.execute();
            }
            selectedIndex = hit;
            if (selectedIndex < 0)
            {
                selectedIndex = 0;
            }
            // Clamps the hit into the list, so a blank cell selects the last item.
            if (selectedIndex > filteredItems.size() - 1)
            {
                selectedIndex = filteredItems.size() - 1;
            }
            refreshSelection();
        }
    }

    @Override
    public final void attach(BaseScreen screen)
    {
        super.attach(screen);
        // Attaching starts at the top and rebuilds the menu and text; refreshSelection needs a
        // non-empty filtered list.
        scrollTarget = 0;
        buildMenu();
        refreshSelection();
    }
}
