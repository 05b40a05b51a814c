/*
 * Shows one recipe at a time from a list of Recipe entries. Key presses cycle the selected
 * entry, and keys or pointer drags set a target scroll that updateScroll eases toward on each
 * update. The selection, the soft-key commands and the scroll limit are shared state:
 * refreshCommands rebuilds the commands whenever the selection changes, update recomputes maxScroll
 * from the entry count, and handleInput clamps the target against that limit. paint, update and
 * refreshCommands each reset an out-of-range selectedIndex to 0 before reading the public items
 * list, so a stale selection never reaches elementAt.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class RecipeScreen extends BaseScreen
{
    public static RecipeScreen instance;
	public BaseScreen parentScreen;
	public Vector items = new Vector();
	public int selectedIndex = 0;

	/**
	 * scrollOffset is the pixel offset paint actually applies, and targetScroll is where it is
	 * heading; the input code keeps the target within 0..maxScroll.
	 */
	private int scrollOffset;
	/**
	 * Holds only the not-yet-applied sixteenths of a pixel (0..15) between calls to updateScroll.
	 */
	private int scrollVelocity;
	private int targetScroll;
	private int scrollStep;
	private int maxScroll;
	/**
	 * The offset at the moment the current pointer press began; dragging makes sure it is captured
	 * only once per press.
	 */
	private int dragStartScroll = 0;
	private boolean dragging = false;
	
	public final void addItem(Recipe item)
	{
		items.addElement(item);
	}

	@Override
	public final void attach(BaseScreen parent)
	{
		// The commands are rebuilt before activation so they match the current selection as soon
		// as the screen is shown.
		this.parentScreen = parent;
		refreshCommands();
		super.onShow();
	}

	@Override
	public final void updateScroll()
	{
		// Moves a quarter of the remaining distance per call in sixteenth-pixel units and carries
		// the fraction. Example: offset 0, target 100 gives step 400, offset 25, remainder 0; the
		// next call gives step 300, offset 43, remainder 12.
		if (this.scrollOffset != this.targetScroll)
		{
			// Subtraction binds tighter than the shift, so this is (target - offset) * 4.
			this.scrollStep = this.targetScroll - this.scrollOffset << 2;
			this.scrollVelocity += this.scrollStep;
			this.scrollOffset += this.scrollVelocity >> 4;
			// Keeps the low four bits as the carried fraction; because the shift rounds toward
			// negative infinity, the carry stays consistent when scrolling upward too.
			this.scrollVelocity &= 15;
		}
	}

	@Override
	public final void handleInput()
	{
		super.handleInput();
		// Base key handling has already run; with no entries there is nothing to select or scroll.
		if (this.items.isEmpty())
		{
			return;
		}
		if (GameCanvas.keyDownFlags[4])
		{
			// Down-flags are cleared once handled, so each press moves the selection by exactly
			// one; it wraps from the first entry to the last.
			GameCanvas.keyDownFlags[4] = false;
			this.selectedIndex--;
			if (this.selectedIndex < 0)
			{
				this.selectedIndex = this.items.size() - 1;
			}
			this.refreshCommands();
		}
		if (GameCanvas.keyDownFlags[6])
		{
			// Wraps from the last entry back to the first.
			GameCanvas.keyDownFlags[6] = false;
			this.selectedIndex++;
			if (this.selectedIndex > this.items.size() - 1)
			{
				this.selectedIndex = 0;
			}
			this.refreshCommands();
		}
		if (GameCanvas.keyPressFlags[8])
		{
			// Press flags are not cleared here, so while one is set the target moves 20 pixels per
			// call, capped by the maxScroll from the latest tick.
			this.targetScroll += 20;
			String desc = "[ej] cmyLim= " + this.maxScroll;
			if (this.targetScroll > this.maxScroll)
			{
				this.targetScroll = this.maxScroll;
			}
		}
		if (GameCanvas.keyPressFlags[2])
		{
			this.targetScroll -= 20;
			if (this.targetScroll < 0)
			{
				this.targetScroll = 0;
			}
		}
		if (GameCanvas.pointerDown)
		{
			if (!this.dragging)
			{
				this.dragStartScroll = this.scrollOffset;
				this.dragging = true;
			}
			// The target is the offset at press time plus how far the pointer has moved up since
			// the press. Example: start offset 40, press y 200, current y 150 gives 90 before
			// clamping.
			this.targetScroll = this.dragStartScroll + (GameCanvas.pointerPressY - GameCanvas.pointerY);
			if (this.targetScroll < 0)
			{
				this.targetScroll = 0;
			}
			if (this.targetScroll > this.maxScroll)
			{
				this.targetScroll = this.maxScroll;
			}
		}
		else
		{
			// Releasing ends the drag, so the next press captures a fresh start offset.
			this.dragging = false;
		}
	}

	public final void refreshCommands()
	{
		// Right always closes and left always opens the menu; the centre select command exists
		// only when the selected entry is checked and is null for an empty list.
		rightCommand = new MenuItem(Strings.closeLabel(), new HideMenuAction(this));
		leftCommand = new MenuItem("Menu", new ItemListMenuCommand(this));
		if (this.items.isEmpty())
		{
			centerCommand = null;
			return;
		}
		if (this.selectedIndex < 0 || this.selectedIndex >= this.items.size())
		{
			this.selectedIndex = 0;
		}
		Recipe entry = (Recipe)this.items.elementAt(this.selectedIndex);
		if (entry.finished)
		{
			this.centerCommand = new MenuItem(Strings.selectLabel(), new SelectEntryAction(this));
			return;
		}
		this.centerCommand = null;
	}

	@Override
	public final void paint(Graphics g)
	{
		Backdrop.paintBackground(g);
		// Everything after this, including the title, is drawn shifted up by scrollOffset.
		g.translate(0, -this.scrollOffset);
		if (this.items.isEmpty())
		{
			Fonts.titleFont.drawString(g, Strings.recipeTitle(), GameCanvas.screenWidth / 2, 5, 3);
			Fonts.normalFont.drawString(g, "Ch\u01B0a c\u00F3 c\u00F4ng th\u1EE9c", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
			super.paint(g);
			return;
		}
		if (this.selectedIndex < 0 || this.selectedIndex >= this.items.size())
		{
			this.selectedIndex = 0;
		}
		Recipe entry = (Recipe)this.items.elementAt(this.selectedIndex);
		Fonts.titleFont.drawString(g, Strings.recipeTitle(), GameCanvas.screenWidth / 2, 5, 3);
		if (entry.craftedItem != null)
		{
			// The header name is centred at y 30, and its icon is drawn 10 pixels past the right
			// end of the name.
			int i = GameCanvas.screenWidth / 2;
			int j = 30;
			Fonts.normalFont.drawString(g, entry.craftedItem.iconName, i, j, 3);
			i += Fonts.normalFont.stringWidth(entry.craftedItem.iconName) / 2 + 10;
			entry.craftedItem.drawItem(g, i, j);
		}
		// Description lines are spaced 18 pixels apart, starting at y 50.
		for (int k = 0; k < entry.subtitles.length; k++)
		{
			Fonts.bodyFont.drawString(g, entry.subtitles[k], GameCanvas.screenWidth / 2, 50 + k * 18, 3);
		}
		// entry.height is the base for the lower block: the requirement at +53, the target row at
		// +71, and ingredient rows from +89 in 18-pixel steps.
		int top = entry.height;
		// Shows the player's level over entry.requiredLevel.
		Fonts.bodyFont.drawString(g, Strings.requirementLabel() + ": " + TerrainMidlet.player.level + "/" + entry.requiredLevel, GameCanvas.screenWidth / 2, top + 53, 3);
		entry.neededItem.drawItem(g, GameCanvas.screenWidth / 2 - 70 - 8, top + 78 - 8);
		Fonts.normalFont.drawString(g, "1x " + entry.neededItem.iconName, GameCanvas.screenWidth / 2 - 55, top + 71, 0);
		String s = entry.hasNeededItem ? "1/1" : "0/1";
		Fonts.normalFont.drawString(g, s, GameCanvas.screenWidth / 2 + 70, top + 71, 3);
		// Icons, names and amounts are read at the same row, so the name and amount arrays must be
		// at least as long as icons; a null icon skips only the image. Anchor 3 on
		// drawImage is HCENTER|VCENTER.
		for (int row = 0; row < entry.materialIcons.length; row++)
		{
			if (entry.materialIcons[row] != null)
			{
				g.drawImage(entry.materialIcons[row], GameCanvas.screenWidth / 2 - 70, top + 97 + row * 18, 3);
			}
			Fonts.normalFont.drawString(g, entry.materialNames[row], GameCanvas.screenWidth / 2 - 55, top + 89 + row * 18, 0);
			Fonts.normalFont.drawString(g, entry.materialCounts[row], GameCanvas.screenWidth / 2 + 70, top + 89 + row * 18, 3);
		}
		super.paint(g);
	}

    @Override
    public final void update()
    {
        // The scroll is eased before maxScroll is recomputed.
        this.updateScroll();
        if (this.items.isEmpty())
        {
            this.maxScroll = 0;
            return;
        }
        if (this.selectedIndex < 0 || this.selectedIndex >= this.items.size())
        {
            this.selectedIndex = 0;
        }
        this.items.elementAt(this.selectedIndex);
        // maxScroll is 105 plus 30 per entry, minus the visible height (screen minus commandBarHeight
        // minus 25), with a floor of 0. Example: 4 entries give 225; with 200 visible the limit is
        // 25.
        int contentHeight = 105 + (this.items.size()) * 30;
        this.maxScroll = contentHeight - (GameCanvas.screenHeight - BaseScreen.commandBarHeight - 25);
        if (this.maxScroll < 0)
        {
            this.maxScroll = 0;
        }
    }

    public final Recipe getItem(int index)
	{
		// Returns null for an empty list or an out-of-range index instead of throwing.
		if (this.items.isEmpty() || index < 0 || index >= this.items.size())
		{
			return null;
		}
		return (Recipe)this.items.elementAt(index);
	}
}
