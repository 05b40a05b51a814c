/*
 * Plain record of public item fields with no methods; other code sets and reads all of its values.
 */
package game;

import javax.microedition.lcdui.Image;

public final class ItemData
{
	public short id;
    public String name;
    public String description;
    public int level;
    public int price;
    public long expiryTime;
    public int quantity;
    public long rarity;
    public byte category;
    public String effectText;
    public Image icon;
    public byte iconId;
    public String label;
    public String[] ingredientNames;
    public int[] ingredientCounts;
    public int craftTime;
    public int maxStack;
    public int sortOrder;

    
}
