/*
 * Keeps up to 20 ItemData entries and looks them up by id, reporting whether one exists or
 * returning its icon.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class RecentList {
    private Vector entries = new Vector();

    public final void add(ItemData item) {
        // Below 20 entries, new items are appended at the end. Once the list is full, the entry at
        // index 19 is dropped and the new one goes to the front, so the size stays at 20.
        if(this.entries.size() < 20) {
            this.entries.addElement(item);
        } else {
            this.entries.removeElementAt(19);
            this.entries.insertElementAt(item, 0);
        }
    }

    public final boolean contains(int id) {
        if(entries.size() == 0) {
            return false;
        }

        for(int i = 0; i < entries.size(); ++i) {
        	ItemData entry = (ItemData)this.entries.elementAt(i);
            if(entry.id == id)
                return true;
        }

        return false;
    }

    /**
     * Returns the icon of the first entry with a matching id, or null when no entry has that id.
     */
    public final Image getImage(int id) {
        for(int i = 0; i < this.entries.size(); ++i) {
        	ItemData entry = (ItemData)this.entries.elementAt(i);
            if(entry.id == id)
                return entry.icon;
        }

        return null;
    }
}
