/*
 * A one-shot animated overlay (explosion, puff, burst, dust, fire...). Creating one registers it
 * in GameState.overlays, and it takes itself out again when its animation ends, so callers just
 * write `new Effect(x, y, type)`. The item-use types 3 to 5 follow the player who used the item.
 * The static images are the marker sheet drawn for Projectile markers and the arrow drawn over
 * the local gunner on its turn.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Effect {
    /**
     * 28x15 frames, two stacked: the Projectile marker.
     */
    public static Image sheet;
    /**
     * The arrow over the local gunner while it is its turn.
     */
    public static Image markerImage;
    /**
     * Colour of each effect type, indexed by type.
     */
    private static final int[] COLORS = { 0xFF8000, 0xC0C0C0, 0xFFFFFF, 0x40C0FF, 0x60FF60, 0xFFE040, 0xFFFFFF, 0xFFD000, 0xFFFFFF, 0xFF4040, 0xA08060, 0xFFFFFF, 0xFFA0FF, 0xFFFFFF, 0xC08040, 0xFF3000 };
    private int x;
    private int y;
    private final int type;
    private int playerIndex = -1;
    private int frame;
    private final int frames;

    public Effect(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
        this.frames = (type == 14 || type == 15) ? 16 : 10;
        // The login screen creates effects before any match; the list is made on first use.
        if (GameState.overlays == null) {
            GameState.overlays = new Vector();
        }
        GameState.overlays.addElement(this);
    }

    /**
     * An item-use effect (types 3 to 5) that stays on player playerIndex while it plays.
     */
    public Effect(int x, int y, int type, int playerIndex, int itemId) {
        this(x, y, type);
        this.playerIndex = playerIndex;
    }

    public final void update() {
        if (this.playerIndex >= 0 && PlayerRoster.players != null && this.playerIndex < PlayerRoster.players.length && PlayerRoster.players[this.playerIndex] != null) {
            this.x = PlayerRoster.players[this.playerIndex].posX;
            this.y = PlayerRoster.players[this.playerIndex].posY - 12;
        }
        if (++this.frame >= this.frames) {
            GameState.overlays.removeElement(this);
        }
    }

    public final void paint(Graphics g) {
        g.setColor(Effect.COLORS[(this.type < 0 || this.type >= Effect.COLORS.length) ? 0 : this.type]);
        int r = 3 + this.frame * 2;
        if (this.type == 1 || this.type == 10 || this.type == 6) {
            // puffs and dust: a few small rising circles
            g.fillArc(this.x - r / 2, this.y - r / 2 - this.frame, r, r, 0, 360);
            g.fillArc(this.x - r, this.y - this.frame * 2, r / 2 + 2, r / 2 + 2, 0, 360);
            g.fillArc(this.x + r / 2, this.y - this.frame * 2, r / 2 + 2, r / 2 + 2, 0, 360);
        }
        else if (this.type >= 3 && this.type <= 5) {
            g.drawArc(this.x - r, this.y - r, 2 * r, 2 * r, 0, 360);
        }
        else if (this.frame < this.frames / 2) {
            g.fillArc(this.x - r, this.y - r, 2 * r, 2 * r, 0, 360);
        }
        else {
            g.drawArc(this.x - r, this.y - r, 2 * r, 2 * r, 0, 360);
        }
    }

    static {
        try {
            Effect.sheet = Image.createImage("/effect/mine.png");
            Effect.markerImage = Image.createImage("/effect/arrow.png");
        } catch (Exception e) {
        }
    }
}
