/*
 * Shows the shared item list EquipMenu.allItems as a scrolling grid inside a sliding panel, with
 * the selected item's name and the player's balances below it. update() re-reads the list every
 * frame and eases the static scroll offset toward scrollTarget. Keys or a pointer drag move
 * scrollTarget, and paint moves it too on keypad devices. A quantity mode, switched on through
 * useDialogOpen, turns the same key flags into steps of useCount, which is mirrored into the
 * item's badgeCount and stackable flag. refresh() runs on onShow and attach: it resets the
 * selection, recomputes the row count and rebuilds the buttons, so it must run before
 * selection-dependent calls.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class InventoryScreen extends SlidePanel
{

    public static InventoryScreen instance;
    private int cellSize;
    /**
     * The scroll fields are static, so every instance shares one scroll position.
     */
    private static int scrollTarget;
    private static int scrollOffset;
    private static int scrollVelocity;
    private static int scrollDelta;
    private static int maxScroll;
    private int itemCount = 0;
    private int columns = 8;
    /**
     * After refresh or update this refers to the same Vector as EquipMenu.allItems, so removals
     * made here change that list too.
     */
    Vector items = new Vector();
    MenuItem secondaryButton;
    private MenuItem menuButton;
    /**
     * Only reset to 0 here, by clearUseCounts.
     */
    int selection;
    boolean dirty = false;
    /**
     * Its offset is reset to 0 on every selection change.
     */
    private ScrollState scrollAnim = new ScrollState(0, 1);
    public int selectedSlot;
    private Item2 selectedItem;
    private String detailText;
    private String descriptionText;
    int useCount = 1;
    /**
     * While true, handleInput treats the step flags as quantity changes instead of grid moves, and
     * update clears leftCommand.
     */
    boolean useDialogOpen;
    /**
     * Holds the number of grid rows, rounded up, and not a number of pages.
     */
    private int pageCount;
    /**
     * Holds scrollOffset at the start of a drag, so the drag distance is measured from there.
     */
    private int dragStartScroll = 0;
    private boolean dragging = false;
    private MenuItem backButton;
    private int viewWidth;
    private int viewHeight;

    public InventoryScreen()
    {
        int width = GameCanvas.screenWidth - 40;
        int availableHeight = GameCanvas.screenHeight - BaseScreen.commandBarHeight - 40;
        // Row count from width; for example, a 240-pixel screen gives width 200 and (200-56)/32 =
        // 4, and it never goes below 4.
        rows = (width - 56) / 32;
        if (rows < 4)
        {
            rows = 4;
        }
        computeHeight();
        // Centres a span of `height` pixels horizontally, using the value that computeHeight() has
        // just set.
        offsetX = GameCanvas.screenWidth / 2 - height / 2;
        count = availableHeight;
        if (count < 180)
        {
            count = 180;
        }
        // The panel is at least 180 pixels tall and is centred in the area above the soft keys.
        index = (GameCanvas.screenHeight - BaseScreen.commandBarHeight) / 2 - count / 2;
        caption = Strings.inventoryTitle();
        viewWidth = height - 10;
        // The grid viewport is 10 pixels narrower than the panel and leaves 70 pixels of the
        // panel's height for the caption and text lines.
        viewHeight = count - 70;
        cellSize = GameCanvas.hasPointerEvents ? 32 : 24;
        // For example, a viewWidth of 190 with 32-pixel cells gives (190-14)/32 = 5 columns; the
        // count never drops below 4.
        columns = (viewWidth - 14) / cellSize;
        if (columns < 4)
        {
            columns = 4;
        }
        backButton = new MenuItem(Strings.selectLabel(), new SelectQuantityCommand(this));
    }

    public final Item2 getSelectedItem()
    {
        // Returns null on an empty list. A selectedSlot outside the list makes Vector.elementAt
        // throw.
        if (items.size() != 0)
        {
            return (Item2) items.elementAt(selectedSlot);
        }
        return null;
    }

    public final void clearUseCounts()
    {
        // Clears every item's quantity mark and badge, so no item stays marked for use.
        for (int i = 0; i < items.size(); i++)
        {
            ((Item2) items.elementAt(i)).stackable = false;
            ((Item2) items.elementAt(i)).badgeCount = 0;
        }
        selection = 0;
    }

    public final void openConfirm(String text)
    {
        // Both tasks get this screen, so they can act on its selection and state.
        GameCanvas.showConfirmDialog(text, new CancelPendingCommand(this), new ExitBattleAction(this));
    }

    @Override
    public final void paint(Graphics g)
    {
        super.paint(g);
        // Left edge of the centred viewport; the grid sits 6 pixels below the rounded background
        // that starts at index + 23.
        int x = GameCanvas.screenWidth / 2 - viewWidth / 2;
        int y = index + 29;
        g.setColor(0x3a7ab8);
        g.fillRoundRect(GameCanvas.screenWidth / 2 - viewWidth / 2, index + 23, viewWidth, viewHeight + 10, 6, 6);
        int col = 0;
        int row = 0;
        // Clips to the viewport and shifts up by scrollOffset, so only the visible rows are drawn.
        g.setClip(x, y, viewWidth, viewHeight);
        g.translate(0, -scrollOffset);
        g.setColor(0xffdb49);
        int gridW = columns * cellSize;
        // Centres the whole-column grid inside the viewport; for example, 5 columns of 32 in 190
        // pixels leaves a 15-pixel margin on each side.
        int gridX = x + (viewWidth - gridW) / 2;
        for (int idx = 0; idx < items.size(); idx++)
        {
            g.setColor(0xffdb49);
            Item2 item = (Item2) items.elementAt(idx);
            int cellX = gridX + col * cellSize;
            int cellY = y + row * cellSize;
            int iconX = cellX + (cellSize - 16) / 2;
            int iconY = cellY + (cellSize - 16) / 2;
            if (idx == selectedSlot)
            {
                g.fillRect(cellX, cellY, cellSize, cellSize);
                if (!GameCanvas.hasPointerEvents)
                {
                    // Keypad devices have no drag, so the scroll target follows the selection and
                    // puts the selected cell's centre at the viewport's vertical middle.
                    scrollTarget = cellY + cellSize / 2 - (y + viewHeight / 2);
                }
            }
            // Items marked for use get a blue square behind the icon.
            if (item.stackable)
            {
                g.setColor(0x55a4f2);
                g.fillRect(iconX, iconY, 16, 16);
            }
            item.drawItem(g, iconX, iconY);
            // Only items that are not in the bag show dots, one for each extraData entry that is
            // not -1.
            if (!item.inBag && item.extraData != null)
            {
                int badges = 0;
                for (int k = 0; k < item.extraData.length; k++)
                {
                    if (item.extraData[k] != -1)
                    {
                        badges++;
                    }
                }
                if (badges > 0)
                {
                    g.setColor(idx != selectedSlot ? 0xffdb49 : 0xffffff);
                    // dot positions around the icon, one per filled entry
                    int[][] dots = {
                        {iconX + 1, iconY - 2},
                        {iconX + 7, iconY - 2},
                        {iconX + 13, iconY - 2},
                        {iconX + 18, iconY + 4},
                        {iconX + 18, iconY + 10},
                        {iconX + 13, iconY + 17},
                        {iconX + 7, iconY + 17},
                        {iconX + 1, iconY + 17},
                        {iconX - 3, iconY + 10},
                        {iconX - 3, iconY + 4}};
                    // The dot table has 10 positions, so at most 10 dots are drawn even when more
                    // entries are filled.
                    int dotCount = Math.min(badges, 10);
                    for (int k = 0; k < dotCount; k++)
                    {
                        g.fillRect(dots[k][0], dots[k][1], 2, 2);
                    }
                }
            }
            // Wraps to the next row after `columns` cells; row × cellSize gives the y position
            // inside the scrolled area.
            col++;
            if (col == columns)
            {
                col = 0;
                row++;
            }
        }
        // Resets the clip and undoes the scroll translation so the text below is drawn in screen
        // coordinates.
        g.setClip(0, 0, 1000, 1000);
        g.translate(0, -g.getTranslateY());
        PlayerProfile player = TerrainMidlet.player;
        // Shows both balances through GameUtil.formatThousands, each followed by its currency label, joined
        // with a dash.
        String text = Strings.balanceLabel() + ": " + GameUtil.formatThousands(player.gold) + " " + Strings.primaryCurrency() + "-" + GameUtil.formatThousands(player.gems) + " " + Strings.secondaryCurrency();
        Fonts.regular.drawString(g, text, GameCanvas.screenWidth / 2, index + count - 18, 3);
        Fonts.regular.drawString(g, descriptionText, GameCanvas.screenWidth / 2, index + count - 36, 3);
        // A 150 × 60 box centred on screen shows the current useCount.
        if (useDialogOpen)
        {
            int centerY = GameCanvas.screenHeight / 2;
            int centerX = GameCanvas.screenWidth / 2;
            BaseScreen.drawPanel(centerX - 75, centerY - 30, 150, 60, g);
            Fonts.regular.drawString(g, Strings.quantityTitle(), GameCanvas.centerX, centerY - 15, 2);
            Fonts.regular.drawString(g, useCount + " " + Strings.quantityUnit(), centerX, centerY + 18 - 15, 2);
            // Offsetting the arrow x positions by frameCounter % 3 makes them shift between 0 and
            // 2 pixels from frame to frame, in opposite directions.
            GameUtil.drawImageRegion(g, RoomScene.tabIcons[3], 0, 0, 13, 11, 4, centerX - 40 + GameCanvas.frameCounter % 3, centerY + 20 - 15, 0);
            GameUtil.drawImageRegion(g, RoomScene.tabIcons[3], 0, 0, 13, 11, 7, centerX + 30 - GameCanvas.frameCounter % 3, centerY + 20 - 15, 0);
        }
        paintBase(g);
    }

    public final void openPrompt(String text)
    {
        // Both tasks get this screen, so they can act on it.
        GameCanvas.showConfirmDialog(text, new LogoutAction(this), new ResetSelection(this));
    }

    private void updateSelection()
    {
        // Precondition: the list is non-empty and selectedSlot is in range; every caller checks
        // the size first.
        selectedItem = (Item2) items.elementAt(selectedSlot);
        detailText = selectedItem.describeLevelBonuses();
        new StringBuffer("[fe] equip Detail= ").append(detailText);
        descriptionText = selectedItem.iconName;
        new StringBuffer("[fe] ").append(Strings.expiryLabel()).append(": ").append(selectedItem.expiryDays);
        // Restarts the text scroll animation for the new selection.
        scrollAnim.offset = 0;
    }

    @Override
    public final void update()
    {
        super.update();
        // Re-reads the shared list every frame; the row count is computed only in refresh().
        items = EquipMenu.allItems;
        itemCount = items.size();
        if (itemCount != 0)
        {
            // Largest offset that still fills the viewport; for example, 4 rows of 32 in a
            // 110-pixel view give 18.
            maxScroll = pageCount * cellSize - viewHeight;
            // ease the scroll offset toward its target
            if (scrollOffset != scrollTarget)
            {
                // Eases the offset toward the target. The delta is 4 times the gap and is added to
                // an accumulator, the offset moves by the accumulator / 16, and the low 4 bits
                // carry over. For example, a gap of 100 gives 400, so the offset moves 25 (a
                // quarter of the gap) and 0 carries.
                scrollDelta = scrollTarget - scrollOffset << 2;
                scrollOffset += (scrollVelocity += scrollDelta) >> 4;
                scrollVelocity &= 0xf;
            }
            // Clamps after easing, so a target past the end cannot pull the offset out of range.
            if (scrollOffset > maxScroll)
            {
                scrollOffset = maxScroll;
            }
            if (scrollOffset < 0)
            {
                scrollOffset = 0;
            }
            // The menu button is hidden while the quantity box is open and restored on the first
            // frame after it closes.
            if (useDialogOpen)
            {
                leftCommand = null;
                return;
            }
            leftCommand = menuButton;
        }
    }

    public final void reduceDurability(int id, int amount)
    {
        // Only the first matching item changes, then the method returns. Bag items match on
        // iconIndex and other items on itemId.
        for (int idx = 0; idx < items.size(); idx++)
        {
            Item2 item = (Item2) items.elementAt(idx);
            if (!item.inBag)
            {
                if (item.itemId == id)
                {
                    // A stack that drops to 0 or below is set to 0 and removed from the shared
                    // list. For example, removing 3 from a stack of 2 removes the item.
                    item.stackCount -= amount;
                    if (item.stackCount <= 0)
                    {
                        item.stackCount = 0;
                        items.removeElement(item);
                    }
                    return;
                }
            }
            else if (item.iconIndex == id)
            {
                item.stackCount -= amount;
                if (item.stackCount <= 0)
                {
                    item.stackCount = 0;
                    items.removeElement(item);
                }
                return;
            }
        }
    }

    public final Item2 findByKey(int key)
    {
        // Returns the first item whose itemId equals key, or null if none matches; bag items are
        // compared the same way.
        for (int idx = 0; idx < items.size(); idx++)
        {
            Item2 item = (Item2) items.elementAt(idx);
            new StringBuffer("[fe] DB KEY E= ").append(item.itemId);
            if (item.itemId == key)
            {
                return item;
            }
        }
        return null;
    }

    @Override
    public final void onShow()
    {
        // Both entry paths end in refresh() so the selection and the buttons are rebuilt.
        super.onShow();
        refresh();
    }

    @Override
    public final void attach(BaseScreen screen)
    {
        super.attach(screen);
        refresh();
    }

    void refresh()
    {
        selectedSlot = 0;
        sliding = false;
        // The party screen's scroll target is cleared only when this list was empty before it is
        // re-read.
        if (items.size() == 0)
        {
            PartyItemScreen.scrollTarget = 0;
        }
        items = EquipMenu.allItems;
        // Ceiling division; for example, 17 items in 8 columns give 2 full rows plus 1 partial
        // row, so 3.
        pageCount = items.size() / columns;
        if (items.size() % columns != 0)
        {
            pageCount++;
        }
        // The centre button always becomes the quantity-select command built in the constructor.
        centerCommand = backButton;
        menuButton = new MenuItem("Menu", new ShowOptionsMenuCommand(this));
        secondaryButton = new MenuItem(Strings.sendLabel(), new SendSelectedItemsAction(this));
        rightCommand = new MenuItem(Strings.centerButtonLabel(), new DialogHelper(this));
        // With an empty list the selection text is left unchanged, because updateSelection needs
        // an element.
        if (items.size() != 0)
        {
            updateSelection();
        }
    }

    @Override
    public final void handleInput()
    {
        super.handleInput();
        if (items.size() != 0)
        {
            if (!useDialogOpen)
            {
                // Flag 4 steps back one cell and wraps from the first cell to the last; each flag
                // is cleared so one press moves once.
                if (GameCanvas.keyDownFlags[4])
                {
                    GameCanvas.keyDownFlags[4] = false;
                    selectedSlot--;
                    if (selectedSlot < 0)
                    {
                        selectedSlot = itemCount - 1;
                    }
                    updateSelection();
                }
                // Flag 6 steps forward one cell and wraps from the last cell to the first.
                if (GameCanvas.keyDownFlags[6])
                {
                    GameCanvas.keyDownFlags[6] = false;
                    selectedSlot++;
                    if (selectedSlot > itemCount - 1)
                    {
                        selectedSlot = 0;
                    }
                    updateSelection();
                }
                // Flags 8 and 2 move a whole row and stop at the last or first item instead of
                // wrapping.
                if (GameCanvas.keyDownFlags[8])
                {
                    GameCanvas.keyDownFlags[8] = false;
                    selectedSlot += columns;
                    if (selectedSlot > itemCount - 1)
                    {
                        selectedSlot = itemCount - 1;
                    }
                    updateSelection();
                }
                if (GameCanvas.keyDownFlags[2])
                {
                    GameCanvas.keyDownFlags[2] = false;
                    selectedSlot -= columns;
                    if (selectedSlot < 0)
                    {
                        selectedSlot = 0;
                    }
                    updateSelection();
                }
                // A drag sets the target to the scroll at drag start plus the distance moved since
                // the press, so dragging up scrolls down. It is then clamped to the same maximum
                // that update uses.
                if (GameCanvas.pointerDown)
                {
                    if (!dragging)
                    {
                        dragStartScroll = scrollOffset;
                        dragging = true;
                    }
                    if ((scrollTarget = dragStartScroll + (GameCanvas.pointerPressY - GameCanvas.pointerY)) < 0)
                    {
                        scrollTarget = 0;
                    }
                    if (scrollTarget > pageCount * cellSize - viewHeight)
                    {
                        scrollTarget = pageCount * cellSize - viewHeight;
                    }
                }
                else
                {
                    dragging = false;
                }
                // Only taps inside the panel are handled; any tap in it ends the drag and returns,
                // even when it does not select a cell.
                if (GameCanvas.pointerTapped && GameCanvas.pointerInRect(offsetX, index, height, count))
                {
                    int dy = GameCanvas.pointerPressY - GameCanvas.pointerY;
                    dragging = false;
                    // a short movement counts as a tap on a grid cell
                    if (Math.abs(dy) < 10)
                    {
                        int hit;
                        int gridW = columns * cellSize;
                        int gridX = GameCanvas.screenWidth / 2 - viewWidth / 2 + (viewWidth - gridW) / 2;
                        int gridY = index + 29;
                        if (GameCanvas.pointerX >= gridX && GameCanvas.pointerX < gridX + gridW && GameCanvas.pointerY >= gridY && GameCanvas.pointerY < gridY + viewHeight)
                        {
                            int localX = GameCanvas.pointerX - gridX;
                            // Adds scrollOffset to turn the screen y into a grid y. For example,
                            // 32-pixel cells with 5 columns and a tap at local (70, 40) with no
                            // scroll give column 2, row 1, so slot 7.
                            int localY = GameCanvas.pointerY - gridY + scrollOffset;
                            int col = localX / cellSize;
                            int row = localY / cellSize;
                            hit = row * columns + col;
                        }
                        else
                        {
                            hit = -1;
                        }
                        if (hit == -1)
                        {
                            return;
                        }
                        // Tapping the cell that is already selected runs the centre button's action
                        // before the selection is re-applied.
                        if (hit == selectedSlot && centerCommand != null)
                        {
                            centerCommand.action.execute();
                        }
                        selectedSlot = hit;
                        if (selectedSlot < 0)
                        {
                            selectedSlot = 0;
                        }
                        // A hit past the last item, such as a blank cell in the last row, is
                        // clamped to the last item.
                        if (selectedSlot > items.size() - 1)
                        {
                            selectedSlot = items.size() - 1;
                        }
                        updateSelection();
                    }
                    return;
                }
            }
            else
            {
                Item2 item = getSelectedItem();
                // In quantity mode, flag 4 or a tap in the left half of a 200-pixel box centred on
                // screen lowers the count.
                if (GameCanvas.keyDownFlags[4] || GameCanvas.pointerTapped && GameCanvas.pointerInRect(GameCanvas.screenWidth / 2 - 100, GameCanvas.screenHeight / 2 - 100, 100, 200))
                {
                    GameCanvas.keyDownFlags[4] = false;
                    int next;
                    // Stacks larger than 5 step by 5, others by 1. A count that reaches 0 or less
                    // is set to 0 and the item is unmarked.
                    if (item.stackCount > 5)
                    {
                        useCount = next = useCount - 5;
                    }
                    else
                    {
                        useCount = next = useCount - 1;
                    }
                    if ((useCount = next) <= 0)
                    {
                        item.stackable = false;
                        useCount = 0;
                    }
                    item.badgeCount = useCount;
                }
                // Flag 6 or a tap in the right half raises the count and marks the item for use.
                if (GameCanvas.keyDownFlags[6] || GameCanvas.pointerTapped && GameCanvas.pointerInRect(GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 100, 100, 200))
                {
                    GameCanvas.keyDownFlags[6] = false;
                    if (item.stackCount > 5)
                    {
                        // The first step from 1 adds 4, so counts stay on multiples of 5. A step
                        // past the stack is undone; for example, with a stack of 12 the count goes
                        // 1, 5, 10, then 15 is over 12, so it stays 10.
                        if (useCount == 1)
                        {
                            useCount += 4;
                        }
                        else
                        {
                            useCount += 5;
                        }
                        if (useCount > item.stackCount)
                        {
                            useCount -= 5;
                        }
                    }
                    else
                    {
                        int stack;
                        // Small stacks go up by 1 and stop at stackCount.
                        if (useCount >= item.stackCount)
                        {
                            useCount = stack = item.stackCount;
                        }
                        else
                        {
                            useCount = stack = useCount + 1;
                        }
                        useCount = stack;
                    }
                    item.badgeCount = useCount;
                    item.stackable = true;
                }
            }
        }
    }
}
