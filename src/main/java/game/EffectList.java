/*
 * Particles and debris of the match and of the login intro: sparks that stay where they are
 * spawned, pieces thrown with a velocity that fall under gravity, and streaks between two
 * points. GameState.effects holds the one instance; update moves every particle one frame and
 * drops the spent ones, draw paints them in world coordinates.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class EffectList {
    /**
     * Colour of each particle type; types past the table use the last entry.
     */
    private static final int[] COLORS = { 0xFFD040, 0xFFFFFF, 0x8B5A2B, 0x6B8E23, 0x80FF80, 0xFFFFFF, 0xFF8000, 0xFFFF80, 0xC0C0C0, 0xFF6040, 0xA0A0A0, 0x80C0FF, 0xFFFFFF, 0xFFA0FF, 0xFFFFFF, 0xFF4000, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFE080, 0xE0E0E0, 0x60E0FF, 0xFF60FF };
    /**
     * Each entry is {x, y, vx, vy, type, framesLeft, x2, y2, falls}; a streak has x2/y2 set, others -1;
     * falls is 1 for a thrown piece, 0 otherwise.
     */
    private final Vector particles = new Vector();

    public EffectList() {
    }

    /**
     * A spark that stays at (x, y) for a few frames.
     */
    public final void spawn(int x, int y, byte type) {
        this.particles.addElement(new int[] { x, y, 0, 0, type, 8, -1, -1, 0 });
    }

    /**
     * A piece thrown with velocity (vx, vy) that falls until it leaves the view or times out.
     */
    public final void spawn(int x, int y, int vx, int vy, byte type) {
        this.particles.addElement(new int[] { x, y, vx, vy, type, 30, -1, -1, 1 });
    }

    /**
     * A streak from (x1, y1) to (x2, y2) that fades after a few frames.
     */
    public final void spawnRect(int x1, int y1, int x2, int y2, int type) {
        this.particles.addElement(new int[] { x1, y1, 0, 0, type, 6, x2, y2, 0 });
    }

    public final void update() {
        for (int i = this.particles.size() - 1; i >= 0; --i) {
            int[] p = (int[]) this.particles.elementAt(i);
            p[0] += p[2];
            p[1] += p[3];
            if (p[8] != 0) {
                ++p[3];
            }
            if (--p[5] <= 0) {
                this.particles.removeElementAt(i);
            }
        }
    }

    public final void draw(Graphics g) {
        for (int i = 0; i < this.particles.size(); ++i) {
            int[] p = (int[]) this.particles.elementAt(i);
            int type = p[4];
            g.setColor(EffectList.COLORS[(type < 0 || type >= EffectList.COLORS.length) ? EffectList.COLORS.length - 1 : type]);
            if (p[6] != -1 || p[7] != -1) {
                g.drawLine(p[0], p[1], p[6], p[7]);
            }
            else if (p[8] != 0) {
                g.fillRect(p[0] - 1, p[1] - 1, 3, 3);
            }
            else {
                g.drawLine(p[0] - 2, p[1], p[0] + 2, p[1]);
                g.drawLine(p[0], p[1] - 2, p[0], p[1] + 2);
            }
        }
    }
}
