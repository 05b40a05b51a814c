/*
 * Holds one icon slot: an icon id, an offset from the parent's position, a scaling flag and an
 * animation built lazily from the id. setIconId and clear drop the animation and only update
 * recreates it, so update must run at least once after the id is set or changed before draw shows
 * anything. An id of -1 hides the slot in both update and draw.
 */
package game;

import javax.microedition.lcdui.Graphics;

/**
 * An animated icon that binds together an icon id, a draw offset and an
 * optional {@link EffectAnimation} animation. Re-creates the animation on
 * update when the icon id changes.
 */
public final class AnimatedIcon {
    /** Icon id. {@code -1} means "hidden". */
    private short iconId;
    /** Animation instance driven by {@link #update()}. Null until created. */
    private EffectAnimation animation;
    /** Pixel offset from the top-left of the parent control. */
    private int offsetX;
    private int offsetY;
    /** Whether the icon animation is drawn with the given zoom. */
    private boolean scaled;

    /** Creates a new animated icon slot. */
    public AnimatedIcon(short iconId, String name, int x, int y, boolean scaled) {
        // The name argument is not stored; IconRegistry keeps it as the map key.
        this.iconId = iconId;
        this.offsetX = x;
        this.offsetY = y;
        this.scaled = scaled;
    }

    /** Changes the icon id. Drops the existing animation if the id differs. */
    public final void setIconId(short iconId) {
        if (this.iconId != iconId) {
            this.iconId = iconId;
            animation = null;
        }
    }

    /** Hides the icon (id = -1) and clears any running animation. */
    public final void clear() {
        iconId = -1;
        animation = null;
    }

    /** Advances the animation by one tick, creating it if needed. */
    public final void update() {
        if (iconId == -1) {
            return;
        }
        // Comparing the ids also rebuilds any animation whose id no longer matches iconId.
        if (animation != null && animation.getId() == iconId) {
            animation.advanceFrame();
            return;
        }
        // Building the animation uses up this tick; frames advance from the next update on.
        animation = new EffectAnimation(iconId);
    }

    /** Draws the current animation frame at {@code (x + offsetX, y + offsetY)}. */
    public final void draw(Graphics g, int x, int y, int zoom) {
        if (iconId == -1 || animation == null) {
            return;
        }
        // Unscaled icons always draw at scale 1, whatever zoom is passed.
        int scale = scaled ? zoom : 1;
        animation.draw(g, x + offsetX, y + offsetY, scale);
    }

    /** Adjusts the offset of the icon (relative to its parent). */
    public final void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    /** Sets whether the icon animation should be scaled by zoom. */
    public final void setScaled(boolean scaled) {
        this.scaled = scaled;
    }
}
