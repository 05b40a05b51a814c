/*
 * Holds per-instance item data filled from static tables indexed by id. Item icons are drawn from
 * one shared image in which each icon is a 16x16 row. Every drawing method computes the same
 * source offset and falls back to a plain square if drawing throws. drawGrid lays a list of ids
 * out in rows of columns, with a blinking highlight and a numeric label per cell.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Item with its icon and the grid drawing of item icons. */
public final class Item {

    public byte id;
    public byte limit;
    public byte count;
    public byte cooldown;
    public byte duration;
    public String label;
    public int posX;
    public int posY;
    public byte modifier;
    public boolean consumable;
    public boolean special;

    private static Image icons;
    public static final String[] names = Strings.itemNames();

    private static int spacing = 2;
    public static int columns = 4;

    private static byte[] modifiers = new byte[]{
        2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
        -1, -1, -1, -1, 1, 1, 1, 1, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
        1, 1, 1
    };
    private static byte[] durations = new byte[]{
        5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
        5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
        5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
        5, 5, 5, 5, 5
    };
    public int value;

    static {
        // Read once when the class is initialised, so GameState.itemImg must be loaded before
        // Item is first used, and later changes to it are not seen here.
        icons = GameState.itemImg;
    }

    /**
     * id must index names, durations and modifiers, of which modifiers is the shortest. limit
     * starts as value cut to a byte, so 300 becomes 44.
     */
    public Item(byte id, int value, int x, int y) {
        this.id = id;
        this.limit = (byte) value;
        this.value = value;
        this.count = 0;
        this.cooldown = 0;
        this.posX = x;
        this.posY = y;
        this.label = names[id];
        this.duration = durations[id];
        this.modifier = modifiers[id];
        this.special = false;
        // Ids 0 and 1 are consumables whose limit is forced to 99, and ids 12 to 15 are special.
        // All other ids keep the defaults set above.
        switch (id) {
            case 0:
                this.consumable = true;
                this.limit = 99;
                break;
            case 1:
                this.consumable = true;
                this.limit = 99;
                break;
            case 12:
            case 13:
            case 14:
            case 15:
                this.special = true;
                break;
        }
    }

    public static void drawIcon(Graphics g, int index, int x, int y) {
        try {
            // Source y is (index + 2) * 16, so the first two 16 px rows are skipped; index 3 reads
            // from y 80. The +8 shifts the point by half an icon.
            GameUtil.drawImageRegion(g, icons, 0, (index + 2) << 4, 16, 16, 0, x + 8, y + 8, 3);
        } catch (Exception e) {
            g.setColor(0xFFFFFF);
            g.fillRect(x, y, 16, 16);
        }
    }

    public static void drawIconHighlight(Graphics g, int index, int x, int y, int unused) {
        try {
            GameUtil.drawImageRegion(g, icons, 0, (index + 2) << 4, 16, 16, 0, x, y, 33);
        } catch (Exception e) {
            g.setColor(0xFFFFFF);
            g.fillRect(x, y, 16, 16);
        }
    }

    public final void drawItemIcon(Graphics g, int x, int y) {
        try {
            GameUtil.drawImageRegion(g, icons, 0, (this.id + 2) << 4, 16, 16, 0, x, y, 0);
        } catch (Exception e) {
            g.setColor(0xFFFFFF);
            g.fillRect(x, y, 16, 16);
        }
    }

    public static void drawGrid(Graphics g, int[] ids, int highlight,
            int startX, int startY, boolean wrap, byte[] extra) {
        int col = 0;
        int row = 0;
        // wrap widens the cell pitch from 18 px to 40 px.
        int wrapMargin = wrap ? 22 : 0;
        int i;
        for (i = 0; i < ids.length; i++) {
            int x = startX + col * (16 + spacing + wrapMargin);
            int y = startY + row * (16 + spacing + wrapMargin);
            if (highlight >= 0 && i == highlight) {
                // Blinks red for 3 of every 5 frames and yellow for the other 2.
                g.setColor(GameCanvas.frameCounter % 5 <= 2 ? 0xFF0000 : 0xFFFF00);
                // The highlight extends spacing / 2 around the icon, which is 1 px with spacing 2.
                g.fillRect(x - spacing / 2, y - spacing / 2, 16 + spacing, 16 + spacing);
            }
            try {
                GameUtil.drawImageRegion(g, icons, 0, (ids[i] + 2) << 4, 16, 16, 0, x, y, 0);
            } catch (Exception e) {
                // The fallback fills with whatever colour is current, which may be the highlight
                // colour.
                g.fillRect(x, y, 16, 16);
            }
            col++;
            // Wraps after columns cells, so with 4 columns index 5 lands at col 1, row 1.
            if (col > columns - 1) {
                col = 0;
                row++;
            }
        }
        // Labels are drawn in a second pass so that every label lies over all the icons.
        col = 0;
        row = 0;
        for (i = 0; i < ids.length; i++) {
            int x = startX + col * (16 + spacing + wrapMargin);
            int y = GameCanvas.sceneManager == GameState.instance
                ? startY + row * (16 + spacing + wrapMargin)
                : startY + row * (16 + spacing + wrapMargin);
            try {
                // The label is the id value itself, and 100 gets an empty label.
                String text = (ids[i] == 100) ? "" : String.valueOf(ids[i]);
                Fonts.numberFont.drawString(g, text, x + 12, y + 12, 0);
            } catch (Exception e) {
                // label rendering is best-effort
            }
            col++;
            if (col > columns - 1) {
                col = 0;
                row++;
            }
        }
    }
}
