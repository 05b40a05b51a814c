/*
 * Builds five-slot item sets by copying catalogue items found in a shared static list of ItemGroup
 * objects, and draws them in a fixed layer order around a base body frame. A lookup walks the
 * group by id, then the entry by type, then the item by icon index. setItemGroups must be called
 * before any lookup or before the constructor that takes specs.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemSlots
{
	public static Vector itemGroups;
	/**
	 * Ten-entry image arrays allocated once and shared by all instances.
	 */
	public static Image[] barImages;
	public static Image[] frameImages;
	public Item2[] slots;

	static
	{
		barImages = new Image[10];
		frameImages = new Image[10];
	}

	public ItemSlots()
	{
		this.slots = new Item2[5];
	}

	/**
	 * Each of the five spec rows is {groupId, typeId, iconIndex}, and the first two values are
	 * narrowed to byte. A slot stays null when no catalogue item matches.
	 */
	public ItemSlots(short[][] specs)
	{
		this.slots = new Item2[5];
        this.slots[0] = copyItem((byte)specs[0][0], (byte)specs[0][1], specs[0][2]);
        this.slots[1] = copyItem((byte)specs[1][0], (byte)specs[1][1], specs[1][2]);
        this.slots[2] = copyItem((byte)specs[2][0], (byte)specs[2][1], specs[2][2]);
        this.slots[3] = copyItem((byte)specs[3][0], (byte)specs[3][1], specs[3][2]);
        this.slots[4] = copyItem((byte)specs[4][0], (byte)specs[4][1], specs[4][2]);
	}

    public static void setItemGroups(Vector groups)
	{
		ItemSlots.itemGroups = groups;
	}

	public static ItemGroup findGroup(byte groupId)
	{
		for (int i = 0; i < itemGroups.size(); ++i)
		{
			final ItemGroup group = (ItemGroup)itemGroups.elementAt(i);
			if (group != null && group.id == groupId)
			{
				return group;
			}
		}

		return null;
	}

	/**
	 * Returns the first match and also writes groupId into the catalogue item's slotType, so the
	 * shared entry itself changes.
	 */
	public static Item2 findItem(byte groupId, byte typeId, short iconIndex)
	{
		final ItemGroup group;
		if ((group = findGroup(groupId)) != null)
		{
			for (int i = 0; i < group.icons.size(); ++i)
			{
				final IconEntry entry;
				if ((entry = (IconEntry)group.icons.elementAt(i)) != null && entry.type == typeId)
				{
					for (int j = 0; j < entry.children.size(); ++j)
					{
						final Item2 item;
						if ((item = (Item2)entry.children.elementAt(j)) != null && item.iconIndex == iconIndex)
						{
							item.slotType = groupId;
							return item;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Copies fields into a new Item2, so reassigning the copy's fields leaves the catalogue item
	 * alone. Array fields such as frameIds still share the same arrays. Returns null when nothing
	 * matches.
	 */
	public static Item2 copyItem(byte groupId, byte typeId, short iconIndex)
	{
		Item2 item = new Item2();
		final Item2 foundItem;
		if ((foundItem = findItem(groupId, typeId, iconIndex)) != null)
		{
			item.slotType = foundItem.slotType;
			item.gemType = foundItem.gemType;
			item.iconIndex = foundItem.iconIndex;
            item.iconName = foundItem.iconName;
			item.expiryDays = foundItem.expiryDays;
			item.frameIds = foundItem.frameIds;
			item.frameOffsets = foundItem.frameOffsets;
            item.frameWidths = foundItem.frameWidths;
            item.frameHeights = foundItem.frameHeights;
			item.offsetX = foundItem.offsetX;
			item.offsetY = foundItem.offsetY;
			item.grade = foundItem.grade;
            item.power = foundItem.power;
			item.maxLevel = foundItem.maxLevel;
			item.slotCount = foundItem.slotCount;
			item.level = foundItem.level;
			item.price = foundItem.price;
			item.gemLevel = foundItem.gemLevel;
			item.permanent = foundItem.permanent;
			item.baseText = foundItem.baseText;
		}
		else
		{
			item = null;
		}

		return item;
	}

    /**
     * Slots 0 and 4 are drawn behind, then the body frame, then slots 1–3 on top; an empty slot is
     * skipped. The body image is picked by the slotType of slot 0, or of the first filled slot when
     * slot 0 is empty, and holds 10 frames stacked vertically; in a 400-high image,
     * frame 3 covers rows 120–159. Anchor 33 is HCENTER|BOTTOM. Any exception silently ends the
     * drawing.
     */
    public final void drawSlots(Graphics g, int transform, int frame, int x, int y)
	{
		try
		{
			Item2 slotItem;
			if ((slotItem = this.slots[0]) != null)
			{
				slotItem.drawSlot(g, transform, frame, x, y);
			}

			if ((slotItem = this.slots[4]) != null)
			{
				slotItem.drawSlot(g, transform, frame, x, y);
			}

			// Every slot of a set carries the set's group id as slotType, so any filled slot picks
			// the body when slot 0 is empty.
			Item2 body = this.slots[0];
			for (int i = 1; body == null && i < 5; i++)
			{
				body = this.slots[i];
			}
			if (body != null)
			{
				Image image = Gunner.images[body.slotType];
				int width = image.getWidth();
				int frameHeight = image.getHeight() / 10;
				GameUtil.drawImageRegion(g, image, 0, frame * frameHeight, width, frameHeight, transform, x, y, 33);
			}
			if ((slotItem = this.slots[1]) != null)
			{
				slotItem.drawSlot(g, transform, frame, x, y);
			}

			if ((slotItem = this.slots[2]) != null)
			{
				slotItem.drawSlot(g, transform, frame, x, y);
			}

			if ((slotItem = this.slots[3]) == null)
			{
				return;
			}

			slotItem.drawSlot(g, transform, frame, x, y);
		}
		catch (Exception ex)
		{
		}
	}

}
