/*
 * Record of one item a slot upgrade requires: its id, a name and the count needed, with read-only
 * access after construction.
 */
package game;

public final class SlotItem
{
	private int itemId;
	private String name;
	private int count;

	public SlotItem(int itemId, String name, int count)
	{
		this.itemId = itemId;
		this.name = name;
		this.count = count;
	}

	public final int getItemId() { return this.itemId; }
	public final String getName() { return this.name; }
	public final int getCount() { return this.count; }
}
