/*
 * Holds one item's stat bonuses, its sprite layout data and its display state, and renders it as
 * text or as graphics. Stats are stored twice: as raw fixed and percentage values, and as a
 * combined fixedBonus. The combined value is rebuilt from the player's startValues by
 * computeStats and setStats, so it goes stale if the player's stats change and neither is called
 * again. drawItem draws a framed equipment icon, with an animated glow border driven by
 * GameCanvas.frameCounter and perimeterX/perimeterY, or a plain inventory icon with counts.
 * drawSlot draws one of six per-slot frames taken from the ItemSlots bar images.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A game item.
 */
public final class Item2 {
    public int itemId;
    public short iconIndex;
    /**
     * Parallel with frameOffsets, frameWidths, frameHeights, offsetX and offsetY; drawSlot reads
     * all six arrays at the same slotIndex, so they must have equal length.
     */
    public short[] frameIds;    // Slot frame IDs
    public short[] frameOffsets;
    public byte[] frameWidths;
    public byte[] frameHeights;
    public byte[] offsetX;
    public byte[] offsetY;
    public short power;
    public byte gemType;
    /**
     * drawSlot treats values 0 to 9 as known sizes; any other value leaves width and height at 0.
     */
    public byte slotType;      // Selects the slot image and its size
    public byte duration;
    public byte rank;
    public boolean hasFrame;

    /**
     * Drawn only when above 1, and only for items with inBag set.
     */
    public int stackCount = 1;
    /**
     * Shown when it is above 1 for non-stackable items, or above 0 for stackable ones; showBadge
     * is not read by drawItem.
     */
    public int badgeCount = 1;
    public boolean showBadge = false;

    // Stats
    public short[] fixedBonus = new short[5];      // Final stat bonus
    /**
     * Combined per stat as fixedStats[i] + player.startValues[i] * percentStats[i] / 100 into
     * fixedBonus.
     */
    public int[] fixedStats = new int[5];           // Fixed bonus values
    public int[] percentStats = new int[5];         // Percentage bonus values

    public int price;
    public byte expiryDays;    // Days until expiration (0 = expired)
    // Per-level bonuses
    private int[] fixedLevelBonus = new int[5];
    private int[] percentLevelBonus = new int[5];
    /**
     * Row is chosen by the glow tier (0 to 4) and column by dot index 0 to 5, so each row needs at
     * least six entries.
     */
    private int[][] colorTable = Palette.colors;
    /**
     * One entry per trail dot; the leading dot is 2 pixels and the five trailing dots are 1 pixel,
     * and the length sets how many dots each trail draws.
     */
    private int[] dotSizes = new int[]{2, 1, 1, 1, 1, 1};
    /**
     * Side of the square icon cell in pixels; the glow dots run around a square of side cellSize -
     * 2 = 19, whose perimeter is 76 steps.
     */
    private static int cellSize = 21;
    /**
     * Indexed by gemLevel clamped to 16, so it needs at least 17 entries.
     */
    private int[] levelColors = Palette.levelColors;

    public String iconName;
    public int maxLevel;
    public int slotCount;
    public byte grade;          // Item grade/quality
    public int weight;
    public boolean stackable = false;
    public byte level;
    public boolean inBag = false;
    public boolean owned;
    public int listIndex;
    public String label;
    public Image icon;

    // Equipment enhancement
    public byte gemLevel;        // Enhancement level

    public boolean permanent;   // Permanent/infinite item flag

    public String baseText;     // Base item description
    /**
     * copyFrom shares this array reference rather than copying it, so two copies see the same
     * contents.
     */
    public int[] extraData;

    /**
     * Each incoming frame array must hold at least 6 elements; only the first 6 are copied into
     * fresh arrays, so later changes to the caller's arrays do not reach this item.
     */
    public Item2(short iconIndex, byte gemType, short[] frameIds, short[] frameOffsets,
                 byte[] frameWidths, byte[] frameHeights, byte[] offsetX, byte[] offsetY,
                 short power, byte level) {
        this.iconIndex = iconIndex;
        this.gemType = gemType;

        this.frameIds = new short[6];
        this.frameOffsets = new short[6];
        this.frameWidths = new byte[6];
        this.frameHeights = new byte[6];
        this.offsetX = new byte[6];
        this.offsetY = new byte[6];

        for (short i = 0; i < 6; i = (short)(i + 1)) {
            this.frameIds[i] = frameIds[i];
            this.frameOffsets[i] = frameOffsets[i];
            this.frameWidths[i] = frameWidths[i];
            this.frameHeights[i] = frameHeights[i];
            this.offsetX[i] = offsetX[i];
            this.offsetY[i] = offsetY[i];
        }

        this.power = power;
        this.level = level;
    }

    public Item2() {
    }

    /**
     * Compute stats by combining fixed and percentage bonuses.
     * fixed = fixedStats + (playerBase[i] * percentStats[i] / 100)
     */
    public final void computeStats() {
        for (int i = 0; i < 5; i++) {
            fixedBonus[i] = 0;
            fixedBonus[i] += fixedStats[i];
            // The implicit narrowing of += stores an int result into a short. Example: fixedStats
            // 5, player base 200 and percentStats 10 give 5 + 200*10/100 = 25.
            fixedBonus[i] += TerrainMidlet.player.startValues[i] * percentStats[i] / 100;
        }
    }

    /**
     * Reset all stat arrays to zero
     */
    public final void resetStats() {
        for (int i = 0; i < 5; i++) {
            fixedBonus[i] = 0;
            percentStats[i] = 0;
            fixedStats[i] = 0;
        }
    }

    /**
     * Copy all stat data from another item
     */
    public final void copyStatsFrom(Item2 other) {
        for (int i = 0; i < 5; i++) {
            fixedStats[i] = other.fixedStats[i];
            fixedBonus[i] = other.fixedBonus[i];
            percentStats[i] = other.percentStats[i];
        }
    }

    /**
     * Set stats from interleaved array: [fixed, percent, fixed, percent, ...]
     */
    public final void setStats(int[] values) {
        // values alternates fixed and percent per stat, so it must have even length of at most 10.
        // Example: {5, 10, 0, 20} sets stat 0 to 5 + base0*10/100 and stat 1 to base1*20/100,
        // leaving stats 2 to 4 unchanged.
        int bonusIdx = 0;
        int fixedIdx = 0;
        int percentIdx = 0;

        // First loop: compute fixedBonus with player base
        for (int i = 0; i < values.length; i++) {
            // Even entries reset and seed the bonus; the following odd entry adds the percentage
            // part and advances to the next stat.
            if (i % 2 == 0) {
                fixedBonus[bonusIdx] = 0;
                fixedBonus[bonusIdx] += values[i];
            } else {
                // Percentage stat: compute based on player's base stats
                fixedBonus[bonusIdx] += TerrainMidlet.player.startValues[bonusIdx] * values[i] / 100;
                bonusIdx++;
            }
        }

        // Second loop: store raw values
        for (int i = 0; i < values.length; i++) {
            if (i % 2 == 0) {
                fixedStats[fixedIdx] = values[i];
                fixedIdx++;
            } else {
                percentStats[percentIdx] = values[i];
                percentIdx++;
            }
        }
    }

    /**
     * Set per-level bonuses: [fixed, percent, fixed, percent, ...]
     */
    public final void setLevelBonuses(int[] values) {
        int fixedIdx = 0;
        int percentIdx = 0;

        // Always reads exactly 10 entries, so values must hold at least 10 elements or an
        // ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < 10; i++) {
            if (i % 2 == 0) {
                fixedLevelBonus[fixedIdx] = values[i];
                fixedIdx++;
            } else {
                percentLevelBonus[percentIdx] = values[i];
                percentIdx++;
            }
        }
    }

    /**
     * Copy all properties from another item
     */
    public final void copyFrom(Item2 other) {
        // Fields not assigned here keep their current values on this item, for example price,
        // icon, label, stack and badge counts, inBag and the per-level bonuses.
        power = other.power;
        slotType = other.slotType;
        gemType = other.gemType;
        iconIndex = other.iconIndex;
        expiryDays = other.expiryDays;

        // The frame arrays take the source's length and are copied element by element, so the two
        // items never share these arrays.
        int length = other.frameIds.length;
        frameIds = new short[length];
        frameOffsets = new short[length];
        frameWidths = new byte[length];
        frameHeights = new byte[length];
        offsetX = new byte[length];
        offsetY = new byte[length];

        for (int i = 0; i < length; i++) {
            frameIds[i] = other.frameIds[i];
            frameOffsets[i] = other.frameOffsets[i];
            frameWidths[i] = other.frameWidths[i];
            frameHeights[i] = other.frameHeights[i];
            offsetX[i] = other.offsetX[i];
            offsetY[i] = other.offsetY[i];
        }

        level = other.level;
        itemId = other.itemId;
        grade = other.grade;
        gemLevel = other.gemLevel;
        permanent = other.permanent;
        baseText = other.baseText;
        duration = other.duration;
        extraData = other.extraData;

        // Copies all three stat arrays as stored without recomputing them, so fixedBonus reflects
        // the player stats that applied when the source was last computed.
        copyStatsFrom(other);
    }

    /**
     * Generate full item description with all stats
     */
    public final String describe() {
        String description = baseText;

        // The first stat text is appended straight after baseText with no leading space; every
        // later entry adds its own space.
        if (fixedStats[0] != 0) {
            description += Strings.firstStatName() + " +" + fixedStats[0] + ".";
        }
        if (fixedStats[1] != 0) {
            description += " " + Strings.secondStatName() + " +" + fixedStats[1] + ".";
        }
        if (fixedStats[2] != 0) {
            description += " " + Strings.thirdStatName() + " +" + fixedStats[2] + ".";
        }
        if (fixedStats[3] != 0) {
            description += " " + Strings.fourthStatName() + " +" + fixedStats[3] + ".";
        }
        if (fixedStats[4] != 0) {
            description += " " + Strings.fifthStatName() + " +" + fixedStats[4] + ".";
        }
        if (percentStats[0] != 0) {
            description += " " + Strings.firstStatName() + " +" + percentStats[0] + "%.";
        }
        if (percentStats[1] != 0) {
            description += " " + Strings.secondStatName() + " +" + percentStats[1] + "%.";
        }
        if (percentStats[2] != 0) {
            description += " " + Strings.thirdStatName() + " +" + percentStats[2] + "%.";
        }
        if (percentStats[3] != 0) {
            description += " " + Strings.fourthStatName() + " +" + percentStats[3] + "%.";
        }
        if (percentStats[4] != 0) {
            description += " " + Strings.fifthStatName() + " +" + percentStats[4] + "%.";
        }

        // permanent takes priority over expiryDays. Otherwise a nonzero day count is shown with
        // Strings.expiryLabel, and 0 appends the fixed expired text.
        if (permanent) {
            description += " V\u0129nh vi\u1ec5n.";
        } else if (expiryDays != 0) {
            description += " " + Strings.expiryLabel() + ": " + expiryDays + ".";
        } else {
            description += " H\u1ebft h\u1ea1n s\u1eed d\u1ee5ng.";
        }

        // The duration line is always appended, even when duration is 0.
        description += " " + Strings.durationLabel() + " " + duration + ".";
        return description;
    }

    /**
     * Generate description of per-level bonuses
     */
    public final String describeLevelBonuses() {
        String description = "";

        if (fixedLevelBonus[0] != 0) {
            description += Strings.firstStatName() + " +" + fixedLevelBonus[0] + " ";
        }
        if (fixedLevelBonus[1] != 0) {
            description += " " + Strings.secondStatName() + " +" + fixedLevelBonus[1] + " ";
        }
        if (fixedLevelBonus[2] != 0) {
            description += " " + Strings.thirdStatName() + " +" + fixedLevelBonus[2] + " ";
        }
        if (fixedLevelBonus[3] != 0) {
            description += " " + Strings.fourthStatName() + " +" + fixedLevelBonus[3] + " ";
        }
        if (fixedLevelBonus[4] != 0) {
            description += " " + Strings.fifthStatName() + " +" + fixedLevelBonus[4] + " ";
        }
        if (percentLevelBonus[0] != 0) {
            description += " " + Strings.firstStatName() + " +" + percentLevelBonus[0] + "% ";
        }
        if (percentLevelBonus[1] != 0) {
            description += " " + Strings.secondStatName() + " +" + percentLevelBonus[1] + "% ";
        }
        if (percentLevelBonus[2] != 0) {
            description += " " + Strings.thirdStatName() + " +" + percentLevelBonus[2] + "% ";
        }
        if (percentLevelBonus[3] != 0) {
            description += " " + Strings.fourthStatName() + " +" + percentLevelBonus[3] + "% ";
        }
        if (percentLevelBonus[4] != 0) {
            description += " " + Strings.fifthStatName() + " +" + percentLevelBonus[4] + "%";
        }

        return description;
    }

    /**
     * Draw item slot decoration
     */
    public final void drawSlot(Graphics g, int equipType, int slotIndex, int centerX, int centerY) {
        int width = 0;
        int height = 0;

        // The slot size picks the anchor point. Example: slotType 3 (30x32) with equipType 0 draws
        // at x = centerX - 15 + offsetX + 18 and y = centerY - 32 + offsetY + 40.
        if (slotType == 0 || slotType == 1 || slotType == 2 || slotType == 4 || slotType == 5
                || slotType == 8 || slotType == 9) {
            width = 24;
            height = 24;
        }

        if (slotType == 3) {
            width = 30;
            height = 32;
        }

        if (slotType == 6) {
            width = 29;
            height = 24;
        }

        if (slotType == 7) {
            width = 32;
            height = 32;
        }

        // Only six frame positions exist; a slotIndex of 6 or more draws nothing.
        if (slotIndex < 6) {
            if (equipType == 0) {
                GameUtil.drawImageRegion(g, ItemSlots.barImages[slotType], frameIds[slotIndex],
                        frameOffsets[slotIndex], frameWidths[slotIndex], frameHeights[slotIndex],
                        equipType, centerX - (width >> 1) + offsetX[slotIndex] + 18,
                        centerY - height + offsetY[slotIndex] + 40, 0);
            }

            // For equipType 2 the x offset is subtracted and the anchor is TOP|RIGHT, placing the
            // frame on the opposite side of centerX; equipType values other than 0 and 2 draw
            // nothing.
            if (equipType == 2) {
                GameUtil.drawImageRegion(g, ItemSlots.barImages[slotType], frameIds[slotIndex],
                        frameOffsets[slotIndex], frameWidths[slotIndex], frameHeights[slotIndex],
                        equipType, centerX + (width >> 1) - (offsetX[slotIndex] + 18),
                        centerY - height + offsetY[slotIndex] + 40, Graphics.TOP | Graphics.RIGHT);
            }
        }
    }

    /**
     * Draw item icon with enhancement level display
     */
    public final void drawItem(Graphics g, int x, int y) {
        try {
            if (!inBag) {
                if (EquipMenu.icons == null || EquipMenu.icons.length == 0 || EquipMenu.icons[0] == null) {
                    return;
                }

                // Calculate icon index and offset
                int iconWidth = EquipMenu.icons[0].getWidth();
                // The icon sheets are treated as columns of 16-pixel-high icons, 1024 pixels tall
                // each, with power used as a row index. Example: a width of 16 and power 70 give
                // offset 1120, so sheet 1 at offset 96.
                int offset = power * iconWidth;
                int iconIndex = offset / 1024;
                int iconOffset = offset % 1024;

                if (iconIndex < EquipMenu.icons.length && EquipMenu.icons[iconIndex] != null) {
                    // Draw enhancement level indicator
                    if (gemLevel > 0) {
                        // The glow frame is drawn 3 pixels up and left of the icon; the matching
                        // += 3 below restores x and y so the icon itself does not move.
                        x -= 3;
                        y -= 3;
                        if (gemLevel >= 4) {
                            // gemLevel 4 and above fills the cell background with a colour per
                            // level, clamped at entry 16.
                            int colorIdx = gemLevel <= 16 ? gemLevel : 16;
                            g.setColor(levelColors[colorIdx]);
                            g.fillRect(x + 1 + 1, y + 1 + 1, cellSize - 1 - 2, cellSize - 1 - 2);
                        }
                        byte gemLvl = gemLevel;
                        int cy = y + (cellSize) / 2;
                        int cx = x + (cellSize) / 2;
                        int ring = cellSize - 2;
                        // Tier 0 covers levels 1 to 3, tier 1 covers 4 to 7, tier 2 covers 8 to
                        // 11, tier 3 covers 12 to 14, and tier 4 covers 15 and above.
                        int glowIdx = (gemLvl >= 4) ? (gemLvl < 8 ? 1 : (gemLvl < 12 ? 2 : (gemLvl > 14 ? 4 : 3))) : 0;
                        // The first trail is always drawn. Each dot sits 4 steps behind the
                        // previous one, so the six dots form a moving tail that advances one step
                        // per frame.
                        for (int ii = 0; ii < this.dotSizes.length; ii++) {
                            int px = cx - ring / 2 + perimeterX(GameCanvas.frameCounter - (ii << 2));
                            int py = cy - ring / 2 + perimeterY(GameCanvas.frameCounter - (ii << 2));
                            g.setColor(this.colorTable[glowIdx][ii]);
                            g.fillRect(px - this.dotSizes[ii] / 2, py - this.dotSizes[ii] / 2, this.dotSizes[ii], this.dotSizes[ii]);
                        }
                        // Only at levels 4 and 8, an extra trail half a lap ahead uses the
                        // previous tier's colours, so the glowIdx - 1 row is 0 or 1 and never
                        // negative.
                        if (gemLvl == 4 || gemLvl == 8) {
                            for (int ii = 0; ii < this.dotSizes.length; ii++) {
                                int px = cx - ring / 2 + perimeterX(GameCanvas.frameCounter - (ring << 1) - (ii << 2));
                                int py = cy - ring / 2 + perimeterY(GameCanvas.frameCounter - (ring << 1) - (ii << 2));
                                g.setColor(this.colorTable[glowIdx - 1][ii]);
                                g.fillRect(px - this.dotSizes[ii] / 2, py - this.dotSizes[ii] / 2, this.dotSizes[ii], this.dotSizes[ii]);
                            }
                        }
                        // A second current-tier trail, half a lap ahead, is drawn at every level
                        // except 1, 4 and 8.
                        if (gemLvl == 1 || gemLvl == 4 || gemLvl == 8) {
                        } else {
                            for (int ii = 0; ii < this.dotSizes.length; ii++) {
                                int px = cx - ring / 2 + perimeterX(GameCanvas.frameCounter - (ring << 1) - (ii << 2));
                                int py = cy - ring / 2 + perimeterY(GameCanvas.frameCounter - (ring << 1) - (ii << 2));
                                g.setColor(this.colorTable[glowIdx][ii]);
                                g.fillRect(px - this.dotSizes[ii] / 2, py - this.dotSizes[ii] / 2, this.dotSizes[ii], this.dotSizes[ii]);
                            }
                        }
                        // A trail a quarter lap ahead is added at every level except those listed.
                        // Example: level 7 reaches this branch and the next one, giving four
                        // evenly spaced trails.
                        if (gemLvl == 1 || gemLvl == 4 || gemLvl == 8 || gemLvl == 12 || gemLvl == 2 || gemLvl == 5 || gemLvl == 9) {
                        } else {
                            for (int ii = 0; ii < this.dotSizes.length; ii++) {
                                int px = cx - ring / 2 + perimeterX(GameCanvas.frameCounter - ring - (ii << 2));
                                int py = cy - ring / 2 + perimeterY(GameCanvas.frameCounter - ring - (ii << 2));
                                g.setColor(this.colorTable[glowIdx][ii]);
                                g.fillRect(px - this.dotSizes[ii] / 2, py - this.dotSizes[ii] / 2, this.dotSizes[ii], this.dotSizes[ii]);
                            }
                        }
                        // A trail three quarters of a lap ahead is drawn only at levels 7, 11, 14
                        // and 16 or more.
                        if (gemLvl == 1 || gemLvl == 4 || gemLvl == 8 || gemLvl == 12 || gemLvl == 2 || gemLvl == 5 || gemLvl == 9 || gemLvl == 13 || gemLvl == 3 || gemLvl == 6 || gemLvl == 10 || gemLvl == 15) {
                        } else {
                            for (int ii = 0; ii < this.dotSizes.length; ii++) {
                                int px = cx - ring / 2 + perimeterX(GameCanvas.frameCounter - ring * 3 - (ii << 2));
                                int py = cy - ring / 2 + perimeterY(GameCanvas.frameCounter - ring * 3 - (ii << 2));
                                g.setColor(this.colorTable[glowIdx][ii]);
                                g.fillRect(px - this.dotSizes[ii] / 2, py - this.dotSizes[ii] / 2, this.dotSizes[ii], this.dotSizes[ii]);
                            }
                        }
                        x += 3;
                        y += 3;
                    }

                    // Draw item icon
                    GameUtil.drawImageRegion(g, EquipMenu.icons[iconIndex], 0, iconOffset,
                            16, 16, 0, x, y, 0);

                    // Draw enhancement level text
                    if (gemLevel > 0) {
                        // The level text is drawn at the restored x and y, near the icon's top
                        // right.
                        Fonts.smallFont.drawString(g, "+" + gemLevel, x + 11, y - 3, 0);
                    }
                }
            } else {
                // Inventory item - draw icon and stack count
                if (icon != null) {
                    g.drawImage(icon, x + 8, y + 8, Graphics.HCENTER | Graphics.VCENTER);
                }

                if (stackCount > 1) {
                    Fonts.largeFont.drawString(g, String.valueOf(stackCount), x + 11, y + 11, 0);
                }

                // Draw badge/quantity indicator
                if ((badgeCount > 1 && !stackable) || (badgeCount > 0 && stackable)) {
                    Fonts.smallFont.drawString(g, String.valueOf(badgeCount), x + 11, y, 0);
                }
            }
        } catch (Exception e) {
            // Any exception during drawing is printed and swallowed, so the caller's paint
            // continues and this item is simply left partly drawn.
            e.printStackTrace();
        }
    }

    // Y offset of a point moving along the border of a square of side cellSize - 2
    private static int perimeterY(int cnt) {
        // The point goes clockwise: along the top, then down the right side, along the bottom, and
        // up the left side. Example: r = 19 and cnt = 25 fall on the right side, giving y = 25 %
        // 19 = 6.
        int r = cellSize - 2;
        int t=0;
        if ((t = (cnt % (r << 2) + (r << 2)) % (r << 2)) >= 0 && t < r) {
            return 0;
        }
        if (r <= t && t < (r << 1)) {
            t %= r;
            return t;
        }
        if ((r << 1) <= t && t < r * 3) {
            return r;
        } else {
            return (r - t % r);
        }

    }

    // X offset of a point moving along the border of a square of side cellSize - 2
    private static int perimeterX(int cnt) {
        // Matches perimeterY's four segments: x rises along the top, stays at r on the right,
        // falls along the bottom and is 0 on the left. Example: cnt = 45 gives t = 45, bottom
        // segment, x = 19 - 7 = 12.
        int r = cellSize - 2;
        int t=0;
        if ((t = (cnt % (r << 2) + (r << 2)) % (r << 2)) >= 0 && t < r) {
            t %= r;
            return t;
        }
        if (r <= t && t < (r << 1)) {
            int v = r;
            return v;
        }
        if ((r << 1) <= t && t < (r * 3)) {
            return (r - t % r);
        } else {
            return 0;
        }

    }
}
