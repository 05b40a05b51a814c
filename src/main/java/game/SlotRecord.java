/*
 * Pairs an Item2 with an int index in public, mutable fields.
 */
package game;

public final class SlotRecord
{
	public Item2 slot;
	public int index;

	public SlotRecord(Item2 slot, int index)
	{
		this.slot = slot;
		this.index = index;
	}
}
