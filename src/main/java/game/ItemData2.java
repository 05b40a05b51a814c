/*
 * One crafting recipe: the item made (action) and the item needed (target), the required level
 * (index), the id sent when crafting (width), the height of the description block, and parallel
 * material arrays (labels = names, icons, values = ids, hints = "owned/required"). subtitles holds
 * the description lines; enabled says the needed item is owned, checked that it can be crafted.
 */
package game;

import javax.microedition.lcdui.Image;

public final class ItemData2 {
    public String[] labels;
    public Image[] icons;
    public int[] values;
    public Item2 target;
    public boolean enabled;
    public int index;
    public Item2 action;
    public String[] hints;
    public boolean checked;
    public int width;
    public String[] subtitles;
    public int height;
}
