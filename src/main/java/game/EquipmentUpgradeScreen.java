/*
 * Runs the equipment upgrade panel: the player binds an item, picks up to four kinds of upgrade
 * stones (at most 20 stones in all) plus at most one special item, and sees a success rate and
 * coin fee computed from static per-level tables. Soft-key bindings are rebuilt from the state
 * flags, with animating taking precedence over showing the result, then confirming, then quantity
 * entry. rebuildVisibleList starts a spark animation, onUpgradeResult stores the reply, and update
 * ends the animation only once 100 ticks have passed and a reply is present. It then writes the
 * new level to the item and shows the result popup, while package-level static accessors let other
 * classes read and set the private state.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EquipmentUpgradeScreen extends ItemSelectMenu {
    // weight of each upgrade stone kind, starting at icon 135
    private static int[] stoneWeights;
    // success rate divisors per equipment level, chosen by equipment type
    private static int[] divisorsTypeOneTwo;
    /**
     * Indexed like divisorsTypeOneTwo but used for every gemType other than 0, 1, 2 and 5.
     */
    private static int[] divisorsOther;
    /**
     * Used when gemType is 0 or 5; these divisors are the largest, so the same stones give the
     * lowest rate for these types.
     */
    private static int[] divisorsTypeZeroFive;
    /**
     * Coin fee per equipment level; a level past the end uses the last entry.
     */
    private static int[] upgradeFees;
    // highest success rate in percent per equipment level
    private static int[] maxRates;
    /**
     * Single shared screen, created in the static initializer after the tables are filled.
     */
    public static final EquipmentUpgradeScreen instance;
    private final TextPopup confirmPopup;
    private final TextPopup resultPopup;
    /**
     * Set from outside through setConfirming; while true, paint shows confirmPopup and the keys
     * become accept and cancel.
     */
    private boolean confirming;
    /**
     * True from rebuildVisibleList until update sees both 100 ticks and a reply; while true every
     * soft key is null.
     */
    private boolean animating;
    /**
     * Set when the animation ends, and also settable through setShowingResult; while true only an
     * OK key is bound and scrolling and grid input are skipped.
     */
    private boolean showingResult;
    /**
     * Counts update calls during the animation and drives the spark positions and the flashing
     * outline.
     */
    private int animTick;
    /**
     * Null means no reply has arrived yet; update checks it for null before it can end the
     * animation.
     */
    private Boolean upgradeResult;
    /**
     * Level reported by the last reply, copied into owner.gemLevel when the animation ends.
     */
    private byte resultLevel;
    private static final int[] sparkColors;
    private static Image arrowImage;
    
    /**
     * Popups are created hidden here; the selection cap of 20 and the panel height of 190 are set
     * on the base class.
     */
    public EquipmentUpgradeScreen() {
        this.confirmPopup = new TextPopup();
        this.resultPopup = new TextPopup();
        this.confirming = false;
        this.animating = false;
        this.showingResult = false;
        this.animTick = 0;
        this.upgradeResult = null;
        this.header = "Nâng cấp trang bị";
        super.maxTotal = 20;
        super.panelHeight = 190;
    }
    
    public final void bindItem(final Item2 item2) {
        // Every state flag is reset and both popups hidden so a screen reused after a previous
        // upgrade starts in the plain selection state, then the filter is applied and keys
        // rebuilt.
        super.open(item2);
        this.confirming = false;
        this.showingResult = false;
        this.animating = false;
        this.animTick = 0;
        this.upgradeResult = null;
        this.confirmPopup.hide();
        this.resultPopup.hide();
        this.applyStoneFilter();
        this.rebuildButtons();
    }
    
    // shows only upgrade stones (135-144) and the special items (117-120, 131-134)
    private void applyStoneFilter() {
        // 18 slots: ten stone icons 135–144 first, then special icons 117–120 and 131–134, the
        // same ranges isStone and isSpecialItem test.
        final int[] array = new int[18];
        for (int i = 0; i < 10; ++i) {
            array[i] = i + 135;
        }
        for (int j = 0; j < 4; ++j) {
            array[j + 10] = j + 117;
        }
        for (int k = 0; k < 4; ++k) {
            array[k + 14] = k + 131;
        }
        super.setFilter(array);
    }
    
    /**
     * Sums the counts of stone entries only, so a selected special item never uses up any of the
     * 20-stone allowance.
     */
    private int stoneTotal() {
        int total = 0;
        for (int i = 0; i < this.selections.size(); ++i) {
            final SlotRecord slotRecord = (SlotRecord)this.selections.elementAt(i);
            if (isStone(slotRecord.slot)) {
                total += slotRecord.index;
            }
        }
        return total;
    }
    
    // success chance in percent, capped by the equipment level
    private int successRate() {
        final EquipmentUpgradeScreen equipmentUpgradeScreen;
        // With no bound item the rate is 0 and the stone tables are never read.
        if ((equipmentUpgradeScreen = this).owner == null) {
            return 0;
        }
        long weight = 0L;
        for (int i = 0; i < equipmentUpgradeScreen.selections.size(); ++i) {
            final SlotRecord slotRecord = (SlotRecord)equipmentUpgradeScreen.selections.elementAt(i);
            int stoneIndex;
            // Each stone kind's weight is four times the one before, so one stone of icon 136
            // counts as much as four of icon 135; the bounds check keeps the table index valid.
            if (isStone(slotRecord.slot) && (stoneIndex = slotRecord.slot.iconIndex - 135) >= 0 && stoneIndex < EquipmentUpgradeScreen.stoneWeights.length) {
                // The sum is a long so large weights times counts cannot overflow before the
                // division below.
                weight += (long)EquipmentUpgradeScreen.stoneWeights[stoneIndex] * slotRecord.index;
            }
        }
        final byte gemLevel;
        int level;
        // A negative level is treated as level 0 for every table lookup.
        if ((gemLevel = equipmentUpgradeScreen.owner.gemLevel) >= 0) {
            level = gemLevel;
        }
        else {
            level = 0;
        }
        final byte gemType = equipmentUpgradeScreen.owner.gemType;
        // Divisor chosen by gemType and level, with levels past the table using the last entry.
        // Example: gemType 1 at level 0 with three 136 stones gives weight 12, and 12*100/4 = 300;
        // gemType 0 with two 135 stones gives 200/18 = 11 by integer division.
        final long rate = weight * 100L / ((gemType == 0 || gemType == 5) ? ((level < EquipmentUpgradeScreen.divisorsTypeZeroFive.length) ? EquipmentUpgradeScreen.divisorsTypeZeroFive[level] : EquipmentUpgradeScreen.divisorsTypeZeroFive[EquipmentUpgradeScreen.divisorsTypeZeroFive.length - 1]) : ((gemType == 1 || gemType == 2) ? ((level < EquipmentUpgradeScreen.divisorsTypeOneTwo.length) ? EquipmentUpgradeScreen.divisorsTypeOneTwo[level] : EquipmentUpgradeScreen.divisorsTypeOneTwo[EquipmentUpgradeScreen.divisorsTypeOneTwo.length - 1]) : ((level < EquipmentUpgradeScreen.divisorsOther.length) ? EquipmentUpgradeScreen.divisorsOther[level] : EquipmentUpgradeScreen.divisorsOther[EquipmentUpgradeScreen.divisorsOther.length - 1])));
        // The rate is capped by maxRates at the same level, so the gemType 1 example of 300 shows
        // as 80.
        return Math.min((int)rate, (level < EquipmentUpgradeScreen.maxRates.length) ? EquipmentUpgradeScreen.maxRates[level] : EquipmentUpgradeScreen.maxRates[EquipmentUpgradeScreen.maxRates.length - 1]);
    }
    
    // fee with '.' as thousands separator
    private String formattedFee() {
        final int fee = this.upgradeFee();
        // Below 1000 no separator is needed, so the plain number is returned.
        if (fee < 1000) {
            return String.valueOf(fee);
        }
        final StringBuffer sb = new StringBuffer();
        final String value = String.valueOf(fee);
        for (int length = value.length(), i = 0; i < length; ++i) {
            // A dot goes before each digit whose remaining count is a multiple of three: 1120480
            // has length 7, so dots go before positions 1 and 4, giving 1.120.480.
            if (i > 0 && (length - i) % 3 == 0) {
                sb.append('.');
            }
            sb.append(value.charAt(i));
        }
        return sb.toString();
    }
    
    private int upgradeFee() {
        if (this.owner == null) {
            return 0;
        }
        byte level;
        // Negative levels are clamped to 0, the same as in successRate.
        if ((level = this.owner.gemLevel) < 0) {
            level = 0;
        }
        if (level >= EquipmentUpgradeScreen.upgradeFees.length) {
            return EquipmentUpgradeScreen.upgradeFees[EquipmentUpgradeScreen.upgradeFees.length - 1];
        }
        return EquipmentUpgradeScreen.upgradeFees[level];
    }
    
    private boolean isMaxLevel() {
        // False with no bound item; when true the upgrade key is left unbound and the header shows
        // the max-level notice.
        return this.owner != null && this.owner.gemLevel >= EquipmentUpgradeScreen.maxRates.length;
    }
    
    /**
     * Null-safe, unlike isStone, because select and setSelectedCount call it before any stone
     * test.
     */
    private static boolean isSpecialItem(final Item2 item2) {
        return item2 != null && ((item2.iconIndex >= 117 && item2.iconIndex <= 120) || (item2.iconIndex >= 131 && item2.iconIndex <= 134));
    }
    
    /**
     * Requires a non-null item; callers pass a selection entry's slot or an item already checked
     * for null.
     */
    private static boolean isStone(final Item2 item2) {
        return item2.iconIndex >= 135 && item2.iconIndex <= 144;
    }
    
    /**
     * Returns the first special entry; setSelectedCount keeps at most one, so there is never a
     * second.
     */
    private Item2 selectedSpecialItem() {
        for (int i = 0; i < this.selections.size(); ++i) {
            final SlotRecord slotRecord = (SlotRecord)this.selections.elementAt(i);
            if (isSpecialItem(slotRecord.slot)) {
                return slotRecord.slot;
            }
        }
        return null;
    }
    
    /**
     * Counts selection entries, not stones, so it gives the number of distinct stone kinds that
     * the limit of four is checked against.
     */
    private int stoneKindCount() {
        int count = 0;
        for (int i = 0; i < this.selections.size(); ++i) {
            if (isStone(((SlotRecord)this.selections.elementAt(i)).slot)) {
                ++count;
            }
        }
        return count;
    }
    
    @Override
    protected final void setSelectedCount(final Item2 item2, int count) {
        if (item2 == null) {
            return;
        }
        // only one special item can be selected at a time
        if (isSpecialItem(item2)) {
            // The previous special entry is removed and unmarked first, so choosing a new one
            // replaces it, and re-choosing the same one removes and re-adds it.
            for (int i = 0; i < this.selections.size(); ++i) {
                final SlotRecord slotRecord = (SlotRecord)this.selections.elementAt(i);
                if (isSpecialItem(slotRecord.slot)) {
                    slotRecord.slot.stackable = false;
                    slotRecord.slot.badgeCount = 0;
                    this.selections.removeElementAt(i);
                    break;
                }
            }
            if (count > 0) {
                // Special items always go in with a count of 1, whatever count was asked.
                this.selections.addElement(new SlotRecord(item2, 1));
                item2.stackable = true;
                item2.badgeCount = 1;
            }
            else {
                item2.stackable = false;
                item2.badgeCount = 0;
            }
            return;
        }
        // A zero or negative count removes the item's entry, if any, and clears its mark.
        if (count <= 0) {
            for (int j = 0; j < this.selections.size(); ++j) {
                if (((SlotRecord)this.selections.elementAt(j)).slot == item2) {
                    this.selections.removeElementAt(j);
                    break;
                }
            }
            item2.stackable = false;
            item2.badgeCount = 0;
            return;
        }
        // at most 20 stones in total and at most 4 stone kinds
        int limit = item2.stackCount;
        int room;
        // Adding back this item's own current count lets an existing entry be resized. Example: 15
        // stones selected, 5 of them this item, stackCount 30: room = 20 - 15 + 5 = 10, so the
        // count is capped at 10.
        if ((room = 20 - this.stoneTotal() + this.getSelectedCount(item2)) < limit) {
            limit = room;
        }
        if (count > limit) {
            count = limit;
        }
        // If the cap reaches zero, for instance when 20 other stones are already chosen, the item
        // is only unmarked and nothing is added.
        if (count <= 0) {
            item2.stackable = false;
            item2.badgeCount = 0;
            return;
        }
        // An existing entry is resized in place, which is allowed even when four kinds are already
        // chosen.
        for (int k = 0; k < this.selections.size(); ++k) {
            final SlotRecord slotRecord2 = (SlotRecord)this.selections.elementAt(k);
            if (slotRecord2.slot == item2) {
                slotRecord2.index = count;
                item2.stackable = true;
                item2.badgeCount = count;
                return;
            }
        }
        // A new kind is added only while fewer than four kinds are present; a fifth kind is
        // ignored without marking the item.
        if (this.stoneKindCount() < 4) {
            this.selections.addElement(new SlotRecord(item2, count));
            item2.stackable = true;
            item2.badgeCount = count;
        }
    }
    
    // starts the upgrade animation until the result arrives
    public final void rebuildVisibleList() {
        // Clearing upgradeResult here means a reply left over from an earlier run cannot end this
        // animation.
        this.animating = true;
        this.animTick = 0;
        this.upgradeResult = null;
        this.rebuildButtons();
    }
    
    /**
     * The reply is only stored here; update applies the level and shows the final state once the
     * animation has run long enough.
     */
    public final void onUpgradeResult(final boolean success, final byte level, final String message) {
        this.upgradeResult = new Boolean(success);
        this.resultLevel = level;
        System.out.println("Upgrade result: " + success + " " + level + " " + message);
        // The server message is shown at once, and update shows its own success or failure text
        // only when this popup is no longer visible.
        this.resultPopup.show(message);
    }
    
    @Override
    protected final void rebuildButtons() {
        // Checks run in priority order, so a flag higher up hides the ones below it;
        // rebuildButtons has to be called again after any flag changes.
        if (this.animating) {
            this.leftCommand = null;
            this.centerCommand = null;
            this.rightCommand = null;
            return;
        }
        if (this.showingResult) {
            this.leftCommand = null;
            this.centerCommand = new MenuItem("OK", new PanelResetAction(this, (byte)0));
            this.rightCommand = null;
            return;
        }
        if (this.confirming) {
            // Accept is bound to PanelUpgradeAction and cancel to PanelCloseAction.
            this.leftCommand = new MenuItem(Strings.acceptText(), new PanelUpgradeAction(this, (byte)0));
            this.centerCommand = null;
            this.rightCommand = new MenuItem(Strings.cancelText(), new PanelCloseAction(this, (byte)0));
            return;
        }
        if (super.quantityMode) {
            this.leftCommand = null;
            this.centerCommand = new MenuItem("OK", new PanelHideAction(this, (byte)0));
            this.rightCommand = new MenuItem("Hủy", new PanelRefreshAction(this, (byte)0));
            return;
        }
        // At max level the upgrade key is unbound, so only selection and close stay available.
        this.leftCommand = (this.isMaxLevel() ? null : new MenuItem("Nâng cấp", new PanelSelectCheckAction(this, (byte)0)));
        this.centerCommand = new MenuItem(Strings.selectText(), new PanelLoadAction(this, (byte)0));
        this.rightCommand = new MenuItem(Strings.closeText(), new PanelNoOpAction(this, (byte)0));
    }
    
    @Override
    protected final int drawHeader(final Graphics graphics, int y, final int centerX) {
        if (this.owner == null) {
            return y;
        }
        // Returns the y just below everything drawn, which paint uses as the top of the item grid.
        y += 4;
        if (this.isMaxLevel()) {
            // A single 24-pixel box centred on centerX, as there is no next level to preview.
            final int boxX = centerX - 12;
            final int iconX = boxX + 4;
            final int iconY = y + 4;
            graphics.setColor(3832504);
            graphics.fillRect(boxX, y, 24, 24);
            this.owner.drawItem(graphics, iconX, iconY);
            y += 28;
        }
        else {
            // Current box, a 12-pixel arrow and the next-level box with gaps of 8 span 76 pixels,
            // so starting 38 left of centre makes the row symmetric.
            final int boxX = centerX - 38;
            final int iconX = boxX + 4;
            final int iconY = y + 4;
            graphics.setColor(3832504);
            graphics.fillRect(boxX, y, 24, 24);
            this.owner.drawItem(graphics, iconX, iconY);
            if (this.animating) {
                // sparks running around the item box
                final int iconCenterX = iconX + 8;
                final int iconSize = 16;
                final int iconCenterY = iconY + iconSize / 2;
                final int cx = iconCenterX;
                final int cy = iconCenterY;
                // Six sparks move along a square of side 26 around the icon centre, 104 steps per
                // lap, with spark i trailing the first by 4*i ticks.
                for (int i = 0; i < 6; ++i) {
                    int pos;
                    // Java's % keeps the sign, so negative values are moved into 0..103. Example:
                    // tick 0, i = 5 gives -20, corrected to 84, a point on the left side.
                    if ((pos = (this.animTick - (i << 2)) % 104) < 0) {
                        pos += 104;
                    }
                    final int sparkX;
                    final int sparkY;
                    // Each quarter of the lap is one side, taken clockwise from the top-left
                    // corner: top, right, bottom, left.
                    if (pos < 26) {
                        sparkX = cx - 13 + pos;
                        sparkY = cy - 13;
                    }
                    else if (pos < 52) {
                        sparkX = cx + 13;
                        sparkY = cy - 13 + (pos - 26);
                    }
                    else if (pos < 78) {
                        sparkX = cx + 13 - (pos - 52);
                        sparkY = cy + 13;
                    }
                    else {
                        sparkX = cx - 13;
                        sparkY = cy + 13 - (pos - 78);
                    }
                    graphics.setColor(EquipmentUpgradeScreen.sparkColors[i % EquipmentUpgradeScreen.sparkColors.length]);
                    // Sizes shrink along the trail: sparks 0–1 are 4 pixels, 2–3 are 3, 4–5 are 2.
                    final int sparkSize = 4 - i / 2;
                    graphics.fillRect(sparkX - sparkSize / 2, sparkY - sparkSize / 2, sparkSize, sparkSize);
                }
                // The outline is drawn for 4 ticks out of every 8, making it blink.
                if (this.animTick % 8 < 4) {
                    graphics.setColor(EquipmentUpgradeScreen.sparkColors[0]);
                    graphics.drawRect(cx - iconSize / 2 - 2, cy - iconSize / 2 - 2, 19, 19);
                }
            }
            final int arrowX = boxX + 24 + 8;
            final int arrowY = y + 8;
            // If the arrow image failed to load at class setup it is null and the arrow is
            // skipped, leaving the layout unchanged.
            if (EquipmentUpgradeScreen.arrowImage != null) {
                final int width;
                final int height;
                GameUtil.drawImageRegion(graphics, EquipmentUpgradeScreen.arrowImage, 0, 0, width = EquipmentUpgradeScreen.arrowImage.getWidth(), height = EquipmentUpgradeScreen.arrowImage.getHeight(), 2, arrowX, arrowY, 0);
            }
            final int nextBoxX = arrowX + 12 + 8;
            final int nextIconX = nextBoxX + 4;
            graphics.setColor(5612786);
            graphics.fillRect(nextBoxX, y, 24, 24);
            // draw the item one level higher, then restore its level
            final Item2 owner;
            final byte gemLevel = (owner = this.owner).gemLevel;
            // Raising the level only for the draw call lets drawItem render the next-level look;
            // the level has to be put back right after, or the bound item would keep the raised
            // level.
            owner.gemLevel = (byte)(gemLevel + 1);
            this.owner.drawItem(graphics, nextIconX, iconY);
            this.owner.gemLevel = gemLevel;
            y += 28;
        }
        Fonts.bodyFont.drawString(graphics, this.owner.iconName, centerX, y, 2);
        y += 14;
        // Both branches advance y by 32 so the grid starts at the same height either way.
        if (this.isMaxLevel()) {
            Fonts.hintFont.drawString(graphics, "Trang bị đã đạt", centerX, y, 2);
            final Fonts hintFont = Fonts.hintFont;
            y += 14;
            hintFont.drawString(graphics, "cấp độ tối đa", centerX, y, 2);
            y += 18;
        }
        else {
            // The rate and fee are recomputed every frame, so they follow each change to the
            // selection.
            Fonts.bodyFont.drawString(graphics, "Tỉ lệ: " + this.successRate() + "%", centerX, y, 2);
            final Fonts bodyFont = Fonts.bodyFont;
            final String string = "Phí: " + this.formattedFee() + " xu";
            y += 14;
            bodyFont.drawString(graphics, string, centerX, y, 2);
            y += 18;
        }
        return y;
    }
    
    @Override
    protected final void drawCell(final Graphics graphics, final int x, final int y, final Item2 item2, final boolean selected, final int count) {
        // The 16-pixel icon is centred in the cell.
        final int iconX = x + (this.cellSize - 16) / 2;
        final int iconY = y + (this.cellSize - 16) / 2;
        if (selected) {
            graphics.setColor(16767817);
            graphics.fillRect(x, y, this.cellSize, this.cellSize);
        }
        // A backing square marks items with a selected count above zero.
        if (count > 0) {
            graphics.setColor(5612786);
            graphics.fillRect(iconX, iconY, 16, 16);
        }
        item2.drawItem(graphics, iconX, iconY);
        // A small green corner mark distinguishes special items from stones.
        if (isSpecialItem(item2)) {
            graphics.setColor(65280);
            graphics.fillRect(x + 1, y + 1, 4, 4);
        }
    }
    
    @Override
    public final void paint(final Graphics graphics) {
        // The translation and clip left by earlier drawing are reset so everything below works in
        // screen coordinates.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // With no bound item the base class paints instead.
        if (this.owner == null) {
            super.paint(graphics);
            return;
        }
        final int centerX;
        final int panelX = (centerX = GameCanvas.screenWidth / 2) - super.panelWidth / 2;
        // The panel is centred, then lifted 10 pixels.
        final int panelY = GameCanvas.screenHeight / 2 - super.panelHeight / 2 - 10;
        BaseScreen.drawPanel(panelX, panelY, super.panelWidth, super.panelHeight, graphics);
        int titleY = panelY + 8;
        final int titleX = centerX;
        final int titleWidth = Fonts.headerFont.stringWidth(this.header) + 16;
        graphics.setColor(3832504);
        graphics.fillRect(titleX - titleWidth / 2, titleY - 2, titleWidth, 18);
        Fonts.headerFont.drawString(graphics, this.header, titleX, titleY, 2);
        titleY += 18;
        final int headerBottom = this.drawHeader(graphics, titleY, titleX);
        // Columns are as many whole cells as fit inside the margins, but never fewer than 4.
        super.columns = (super.panelWidth - (super.padding << 1)) / super.cellSize;
        if (super.columns < 4) {
            super.columns = 4;
        }
        final int gridWidth = super.columns * super.cellSize;
        final int gridX = panelX + (super.panelWidth - gridWidth) / 2;
        super.gridStartY = headerBottom;
        super.viewportHeight = panelY + super.panelHeight - super.gridStartY - 10;
        // Rows are rounded up: 18 items in 4 columns make 5 rows of cellSize each.
        super.contentHeight = (super.visibleItems.size() + super.columns - 1) / super.columns * super.cellSize;
        graphics.setColor(2771562);
        graphics.fillRect(gridX - 2, super.gridStartY - 2, gridWidth + 4, super.viewportHeight + 4);
        // The grid is clipped to its view and shifted by scrollY; both are undone after the loop
        // so the popups and keys draw unclipped.
        graphics.setClip(gridX, super.gridStartY, gridWidth, super.viewportHeight);
        graphics.translate(0, -super.scrollOffset);
        for (int i = 0; i < super.visibleItems.size(); ++i) {
            final int column = i % super.columns;
            final int row = i / super.columns;
            final int cellX = gridX + column * super.cellSize;
            final int cellY = super.gridStartY + row * super.cellSize;
            final Item2 item2 = (Item2)super.visibleItems.elementAt(i);
            final boolean selected = i == super.selectedIndex;
            final int count = this.getSelectedCount(item2);
            this.getRemaining(item2);
            this.drawCell(graphics, cellX, cellY, item2, selected, count);
        }
        graphics.translate(0, super.scrollOffset);
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The quantity panel is drawn over the grid, centred on the screen.
        if (super.quantityMode && super.selectedItem != null) {
            this.drawQuantityPanel(graphics, centerX, GameCanvas.screenHeight / 2);
        }
        this.paintBase(graphics);
        if (this.confirming) {
            // The confirmation text is rebuilt and shown on each frame, so it always reflects the
            // current rate and fee.
            final String string = "Bạn có chắc muốn nâng cấp " + this.owner.iconName + " lên cấp " + (this.owner.gemLevel + 1) + " với phí " + this.formattedFee() + " xu không?\nTỉ lệ thành công: " + this.successRate() + "%";
            this.confirmPopup.show(string);
            this.confirmPopup.paint(graphics);
            // paintBase runs again after a popup so its output lies on top of the popup.
            this.paintBase(graphics);
        }
        if (this.showingResult) {
            this.resultPopup.paint(graphics);
            this.paintBase(graphics);
        }
    }
    
    @Override
    public final void update() {
        // Each soft-key flag is cleared once read, so one press runs its bound action once; a null
        // key does nothing.
        if (GameCanvas.keyDownFlags[5] || BaseScreen.isPressed((byte)2)) {
            GameCanvas.keyDownFlags[5] = false;
            if (this.centerCommand != null && this.centerCommand.action != null) {
                this.centerCommand.action.execute();
            }
        }
        if (GameCanvas.keyDownFlags[12] || BaseScreen.isPressed((byte)0)) {
            GameCanvas.keyDownFlags[12] = false;
            if (this.leftCommand != null && this.leftCommand.action != null) {
                this.leftCommand.action.execute();
            }
        }
        if (GameCanvas.keyDownFlags[13] || BaseScreen.isPressed((byte)1)) {
            GameCanvas.keyDownFlags[13] = false;
            if (this.rightCommand != null && this.rightCommand.action != null) {
                this.rightCommand.action.execute();
            }
        }
        if (this.animating) {
            // the result is shown once it has arrived and the animation ran at least 100 ticks
            if (++this.animTick >= 100 && this.upgradeResult != null) {
                this.animating = false;
                this.animTick = 0;
                if (this.owner != null) {
                    // The reported level is written to the bound item only now, so the header
                    // shows the old level during the animation.
                    this.owner.gemLevel = this.resultLevel;
                }
                // Fallback texts are shown only when the popup is not already showing the server
                // message.
                if (this.upgradeResult != null && this.upgradeResult) {
                    if (!this.resultPopup.isVisible()) {
                        this.resultPopup.show("Nâng cấp thành công!");
                    }
                }
                else if (this.upgradeResult != null && !this.resultPopup.isVisible()) {
                    this.resultPopup.show("Nâng cấp thất bại!");
                }
                this.showingResult = true;
                this.upgradeResult = null;
                // Chosen stones and the special item are dropped after every attempt, then the
                // filter is re-applied and the OK-only keys bound.
                this.clearSelections();
                this.applyStoneFilter();
                this.rebuildButtons();
            }
        }
        else {
            // While a popup is up, scrolling and grid input stop; only the soft keys above still
            // respond.
            if (this.showingResult || this.confirming) {
                return;
            }
            if (super.scrollOffset != super.scrollTarget) {
                // The velocity holds sixteenths of a pixel: each tick adds 4 times the remaining
                // distance and moves by velocity/16, so about a quarter of the distance. Example:
                // 0 toward 40 moves 10, then 7 with 8 sixteenths carried over.
                final int step = super.scrollTarget - super.scrollOffset << 2;
                super.scrollVelocity += step;
                super.scrollOffset += super.scrollVelocity >> 4;
                // Only the leftover fraction below one pixel is kept for the next tick.
                super.scrollVelocity &= 0xF;
            }
            final int max;
            // Both the position and the target are held within 0 and the content height minus the
            // view height.
            if (super.scrollOffset > (max = Math.max(0, super.contentHeight - super.viewportHeight))) {
                super.scrollOffset = max;
            }
            if (super.scrollOffset < 0) {
                super.scrollOffset = 0;
            }
            if (super.scrollTarget > max) {
                super.scrollTarget = max;
            }
            if (super.scrollTarget < 0) {
                super.scrollTarget = 0;
            }
            // In quantity mode only the soft keys are handled; grid keys and touch are skipped.
            if (super.quantityMode) {
                this.handleSoftKeys();
            }
            else {
                this.handleKeys();
                this.handleTouch();
            }
        }
    }
    
    @Override
    protected final void select() {
        // An out-of-range cursor, such as on an empty grid, does nothing.
        if (super.selectedIndex < 0 || super.selectedIndex >= super.visibleItems.size()) {
            return;
        }
        super.selectedItem = (Item2)super.visibleItems.elementAt(super.selectedIndex);
        // Special items toggle at once without a quantity prompt: selecting the chosen one removes
        // it, any other replaces it.
        if (isSpecialItem(super.selectedItem)) {
            if (this.selectedSpecialItem() == super.selectedItem) {
                this.setSelectedCount(super.selectedItem, 0);
            }
            else {
                this.setSelectedCount(super.selectedItem, 1);
            }
            super.selectedItem = null;
            return;
        }
        // The quantity prompt starts from the current count, or 1 for an item not yet chosen.
        super.quantity = this.getSelectedCount(super.selectedItem);
        if (super.quantity <= 0) {
            super.quantity = 1;
        }
        super.quantityMode = true;
        this.rebuildButtons();
    }
    
    @Override
    protected final void confirm() {
        // The entered quantity goes through setSelectedCount, so the 20-stone and four-kind limits
        // still apply.
        if (super.selectedItem != null) {
            this.setSelectedCount(super.selectedItem, super.quantity);
        }
        super.quantityMode = false;
        super.selectedItem = null;
        this.rebuildButtons();
    }
    
    /**
     * Static accessors give other classes in the package access to the screen's private state and
     * helpers.
     */
    static int materialTotalOf(final EquipmentUpgradeScreen equipmentUpgradeScreen) {
        return equipmentUpgradeScreen.stoneTotal();
    }
    
    static TextPopup resultTextOf(final EquipmentUpgradeScreen equipmentUpgradeScreen) {
        return equipmentUpgradeScreen.resultPopup;
    }
    
    static boolean setShowingResult(final EquipmentUpgradeScreen equipmentUpgradeScreen, final boolean showingResult) {
        return equipmentUpgradeScreen.showingResult = showingResult;
    }
    
    static boolean setConfirming(final EquipmentUpgradeScreen equipmentUpgradeScreen, final boolean confirming) {
        return equipmentUpgradeScreen.confirming = confirming;
    }
    
    static TextPopup confirmTextOf(final EquipmentUpgradeScreen equipmentUpgradeScreen) {
        return equipmentUpgradeScreen.confirmPopup;
    }
    
    static int feeOf(final EquipmentUpgradeScreen equipmentUpgradeScreen) {
        return equipmentUpgradeScreen.upgradeFee();
    }
    
    static int materialSlotsOf(final EquipmentUpgradeScreen equipmentUpgradeScreen) {
        return equipmentUpgradeScreen.stoneKindCount();
    }
    
    /**
     * The screen argument is unused; only the item is tested.
     */
    static boolean isMaterialOf(final EquipmentUpgradeScreen equipmentUpgradeScreen, final Item2 item2) {
        return isStone(item2);
    }
    
    static Item2 catalystOf(final EquipmentUpgradeScreen equipmentUpgradeScreen) {
        return equipmentUpgradeScreen.selectedSpecialItem();
    }
    
    static {
        // Stone weights are powers of four, so each stone kind is worth four of the kind before
        // it.
        EquipmentUpgradeScreen.stoneWeights = new int[] { 1, 4, 16, 64, 256, 1024, 4096, 16384, 65536, 262144, 1048576, 4194304 };
        EquipmentUpgradeScreen.divisorsTypeOneTwo = new int[] { 4, 9, 33, 132, 177, 256, 656, 2880, 3968, 6016, 13440, 54144, 71680, 108544, 225280, 1032192 };
        EquipmentUpgradeScreen.divisorsOther = new int[] { 6, 14, 50, 256, 320, 512, 1024, 5120, 6016, 9088, 19904, 86016, 108544, 166912, 360448, 1589248 };
        EquipmentUpgradeScreen.divisorsTypeZeroFive = new int[] { 18, 42, 132, 627, 864, 1360, 2816, 13824, 17792, 26880, 54016, 267264, 315392, 489472, 1032192, 4587520 };
        EquipmentUpgradeScreen.upgradeFees = new int[] { 15540, 31260, 53960, 98810, 155920, 220800, 304480, 354720, 433760, 506400, 1120480, 2017920, 3461760, 5684160, 12026240, 15039360 };
        EquipmentUpgradeScreen.maxRates = new int[] { 80, 75, 70, 65, 60, 55, 50, 45, 40, 35, 30, 25, 20, 15, 10, 5 };
        instance = new EquipmentUpgradeScreen();
        sparkColors = new int[] { 16777215, 16768329, 16750848, 16737792, 16724736, 16711680 };
        try {
            // A load failure is only printed, leaving arrowImage null, which drawHeader checks
            // before drawing the arrow.
            arrowImage = Image.createImage("/map/arrow.png");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
