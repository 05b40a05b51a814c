/*
 * Plain data record with parallel label, icon, value, hint and subtitle arrays, two Player2
 * references, flags and size.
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
