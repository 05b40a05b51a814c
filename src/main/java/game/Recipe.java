/*
 * One crafting recipe: the item made (craftedItem) and the item needed (neededItem), the required
 * level, the id sent when crafting (recipeId), the height of the description block, and parallel
 * material arrays (materialNames, materialIcons, materialIds, materialCounts = "owned/required").
 * subtitles holds the description lines; hasNeededItem says the needed item is owned, finished that
 * it can be crafted.
 */
package game;

import javax.microedition.lcdui.Image;

public final class Recipe {
    public String[] materialNames;
    public Image[] materialIcons;
    public int[] materialIds;
    public Item2 neededItem;
    public boolean hasNeededItem;
    public int requiredLevel;
    public Item2 craftedItem;
    public String[] materialCounts;
    public boolean finished;
    public int recipeId;
    public String[] subtitles;
    public int height;
}
