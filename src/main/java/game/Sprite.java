/*
 * One piece of the map: a block of terrain, a web left by a shot, or the sky behind the map.
 * A piece keeps its pixels as ARGB so shots can dig holes in it; a pixel whose alpha is not 0 is
 * solid. Pieces live in DataTable.entries and GameState.paint draws them in world coordinates,
 * with drawRGB when useDrawRgb is on (the "drawRGB" setting) and otherwise from an image that is
 * rebuilt after each dig.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
    /**
     * The web a shot leaves: a 42x40 solid mesh made without an image.
     */
    public static final int KIND_SOLID = 255;
    public static boolean useDrawRgb = true;
    public int id;
    public int x;
    public int y;
    public int kind;
    /**
     * A piece that is not solid (the sky) is never hit or dug.
     */
    public boolean solid;
    public int width;
    public int height;
    /**
     * Fill colour of a piece with no pixels (the sky).
     */
    int color;
    int[] rgb;
    private Image image;
    private boolean dirty;

    public Sprite(int id, int x, int y, int kind, boolean solid) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.kind = kind;
        this.solid = solid;
        if (kind == Sprite.KIND_SOLID) {
            this.width = 42;
            this.height = 40;
            this.rgb = new int[42 * 40];
            for (int j = 0; j < 40; ++j) {
                for (int i = 0; i < 42; ++i) {
                    this.rgb[j * 42 + i] = ((i % 7 == 0 || j % 7 == 0 || (i + j) % 10 == 0) ? 0xF0E8E8E8 : 0x30FFFFFF);
                }
            }
            this.dirty = true;
        }
    }

    /**
     * Fills the piece with the pixels of image, or with earth (a grass top over brown) of the
     * given size when there is no image yet.
     */
    final void setPixels(Image image, int width, int height) {
        if (image != null) {
            width = image.getWidth();
            height = image.getHeight();
        }
        this.width = width;
        this.height = height;
        this.rgb = new int[width * height];
        if (image != null) {
            image.getRGB(this.rgb, 0, width, 0, 0, width, height);
        }
        else {
            for (int j = 0; j < height; ++j) {
                int c = (j < 4) ? 0xFF3FA33F : ((j & 8) == 0 ? 0xFF8B5A2B : 0xFF7F5226);
                for (int i = 0; i < width; ++i) {
                    this.rgb[j * width + i] = c;
                }
            }
        }
        this.dirty = true;
    }

    final boolean isSolidAt(int px, int py) {
        if (!this.solid || this.rgb == null) {
            return false;
        }
        px -= this.x;
        py -= this.y;
        if (px < 0 || py < 0 || px >= this.width || py >= this.height) {
            return false;
        }
        return (this.rgb[py * this.width + px] >>> 24) != 0;
    }

    /**
     * Clears every pixel within radius r of (cx, cy).
     */
    final void dig(int cx, int cy, int r) {
        if (!this.solid || this.rgb == null) {
            return;
        }
        cx -= this.x;
        cy -= this.y;
        if (cx + r < 0 || cy + r < 0 || cx - r >= this.width || cy - r >= this.height) {
            return;
        }
        for (int j = Math.max(0, cy - r); j <= Math.min(this.height - 1, cy + r); ++j) {
            for (int i = Math.max(0, cx - r); i <= Math.min(this.width - 1, cx + r); ++i) {
                if ((i - cx) * (i - cx) + (j - cy) * (j - cy) <= r * r) {
                    this.rgb[j * this.width + i] = 0;
                }
            }
        }
        this.dirty = true;
    }

    public final void draw(Graphics g) {
        if (this.rgb == null) {
            g.setColor(this.color);
            g.fillRect(this.x, this.y, this.width, this.height);
            return;
        }
        if (Sprite.useDrawRgb) {
            g.drawRGB(this.rgb, 0, this.width, this.x, this.y, this.width, this.height, true);
            return;
        }
        if (this.dirty || this.image == null) {
            this.image = Image.createRGBImage(this.rgb, this.width, this.height, true);
            this.dirty = false;
        }
        g.drawImage(this.image, this.x, this.y, 0);
    }
}
