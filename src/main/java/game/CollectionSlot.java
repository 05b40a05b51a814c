/*
 * Draws one 20-pixel collection slot, green-toned when activated and red-toned otherwise, with the
 * item icon inset 2 pixels or a grey cross when no icon was found.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class CollectionSlot {

    private boolean activated;
    private Item2 icon;

    /**
     * The icon is looked up once here, so drawSlot does no lookup.
     */
    public CollectionSlot(short itemId, boolean activated, byte level) {
        this.activated = activated;
        this.icon = ItemSlots.findItem((byte) 0, (byte) 1, itemId);
    }

    public final void drawSlot(Graphics g, int x, int y) {
        int size = 20;
        int border = 2;
        if (this.activated) {
            g.setColor(9498256);
            g.fillRoundRect(x, y, size, size, 3, 3);
            g.setColor(3329330);
            g.drawRoundRect(x, y, size - 1, size - 1, 3, 3);
        } else {
            g.setColor(16751001);
            g.fillRoundRect(x, y, size, size, 3, 3);
            g.setColor(13369344);
            g.drawRoundRect(x, y, size - 1, size - 1, 3, 3);
        }
        if (this.icon != null) {
            this.icon.drawItem(g, x + border, y + border);
        } else {
            g.setColor(6710886);
            // The cross runs corner to corner, inset 4 pixels from each edge.
            g.drawLine(x + 4, y + 4, x + size - 5, y + size - 5);
            g.drawLine(x + size - 5, y + 4, x + 4, y + size - 5);
        }
    }
}
