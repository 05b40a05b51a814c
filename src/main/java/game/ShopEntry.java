/*
 * Plain holder of an icon block and four public arrays, with no methods.
 */
package game;

public final class ShopEntry
{
	public DataBlock icon;
	public String[] names;
	public short[] counts;
	public String[] descriptions;
	public short[] ids;
}
