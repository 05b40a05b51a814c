/*
 * Keeps named icon slots in a Hashtable, for lookup by name, and in a Vector that fixes the order
 * in which update and draw visit them. addIcon is the only way in: a new name adds one slot to
 * both collections, while a repeated name reconfigures the existing slot in place, so each icon
 * appears once in the order list. clear empties both collections together.
 */
package game;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Container of {@link AnimatedIcon}s keyed by name. Provides a convenience
 * {@link #addIcon(short, String, int, int, boolean)} factory that either
 * creates a new icon or overwrites the settings of an existing one.
 */
public final class IconRegistry {
    /** Map of name to its icon instance. */
    private Hashtable icons = new Hashtable();
    /** Icons in insertion order for bulk draw/update operations. */
    private Vector order = new Vector();

    /**
     * Adds a new icon or updates an existing one. The icon id, offset and
     * scaling flag are always synchronised.
     *
     * @param iconId icon id.
     * @param name   unique name key.
     * @param x      local x offset to the parent render position.
     * @param y      local y offset.
     * @param scaled whether to scale by UI zoom.
     */
    public final void addIcon(short iconId, String name, int x, int y, boolean scaled) {
        AnimatedIcon existing = (AnimatedIcon) icons.get(name);
        if (existing == null) {
            existing = new AnimatedIcon(iconId, name, x, y, scaled);
            icons.put(name, existing);
            order.addElement(existing);
        } else {
            // setIconId drops the animation only when the id changes, so re-adding a name with the
            // same id keeps its running animation.
            existing.setIconId(iconId);
            existing.setOffset(x, y);
            existing.setScaled(scaled);
        }
    }

    /** Clears all icons and empties both collections. */
    public final void clear() {
        // Each icon is hidden before removal, so any other reference to it stops drawing.
        Enumeration e = icons.elements();
        while (e.hasMoreElements()) {
            AnimatedIcon icon = (AnimatedIcon) e.nextElement();
            icon.clear();
        }
        order.removeAllElements();
        icons.clear();
    }

    /** Advances every icon animation by one tick. */
    public final void update() {
        // Icons update in insertion order, and a re-added name keeps its original position.
        for (int i = 0; i < order.size(); i++) {
            ((AnimatedIcon) order.elementAt(i)).update();
        }
    }

    /** Renders every icon at the parent's position + icon offset. */
    public final void draw(Graphics g, int x, int y, int zoom) {
        // All icons share the parent's position and zoom; icons added later draw over earlier
        // ones.
        for (int i = 0; i < order.size(); i++) {
            ((AnimatedIcon) order.elementAt(i)).draw(g, x, y, zoom);
        }
    }
}
