/*
 * Runs a singleton dialog that adds slots to an Item2. setCastle resets all state and loads the
 * item, and setUpgradeInfo supplies the costs, rate, slot cap and required SlotItems.
 * refreshButtons picks soft-key commands from the upgrading, showingResult and confirming flags,
 * in that priority. startUpgrade begins an animation that update advances each frame; once
 * setUpgradeResult has given an outcome and at least 100 frames have passed, update appends a slot
 * on success and shows the result popup. Panel actions reach private state through the static
 * accessors at the end, and SpinnerDrawer draws the animated selection through drawSpinner.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SlotUpgradeScreen extends GameDialog
{
	/**
	 * Single shared instance whose state persists between openings, so setCastle must be called to
	 * reset it.
	 */
	public static final SlotUpgradeScreen INSTANCE = new SlotUpgradeScreen();
	private Item2 castle;
	/**
	 * Number of slots the castle item already has, taken from the length of its extraData array.
	 */
	private int usedSlots;
	/**
	 * Slot cap, 3 until setUpgradeInfo replaces it; the upgrade command is offered only while
	 * usedSlots is below it.
	 */
	private int maxSlots = 3;
	private SlotItem[] items;
	/**
	 * Costs of zero mean no price is known yet; paint then shows the loading line and
	 * refreshButtons withholds the upgrade command.
	 */
	private int coinCost = 0;
	private int itemCost = 0;
	private double successRate = 0;
	
	private final ItemLabel castleView = new ItemLabel();
	private final ItemGridPanel slotGrid = new ItemGridPanel();
	private final TextPopup confirmBox = new TextPopup();
	private final TextPopup resultBox = new TextPopup();
	
	private boolean confirming = false;
	private boolean showingResult = false;
	/**
	 * True from startUpgrade until update applies a result; upgradeTimer counts frames in that
	 * span and also drives the spinner animation.
	 */
	private boolean upgrading = false;
	private int upgradeTimer = 0;
	/**
	 * Null while no outcome has arrived; a Boolean so that an unknown outcome differs from
	 * failure.
	 */
	private Boolean upgradeResult = null;

	public SlotUpgradeScreen()
	{
		// The grid's selected cell is drawn by the spinner, which reads this screen's
		// upgradeTimer.
		this.slotGrid.setSelectionRenderer(new SpinnerDrawer(this));
	}

	public final void setCastle(Item2 castle)
	{
		this.castle = castle;
		this.confirming = false;
		this.showingResult = false;
		this.upgrading = false;
		this.upgradeTimer = 0;
		this.upgradeResult = null;
		this.confirmBox.hide();
		this.resultBox.hide();
		
		// A null castle leaves usedSlots and the views as they were for the previous item; paint
		// then draws only the base dialog.
		if (castle != null)
		{
			// Items with no extraData count as zero slots; extraData of length 2 gives usedSlots
			// 2.
			int slotCount = (castle.extraData != null) ? castle.extraData.length : 0;
			this.usedSlots = slotCount;
			this.castleView.setItem(castle, Fonts.normal);
			this.slotGrid.setItemAndCount(castle, this.maxSlots);
		}
		this.refreshButtons();
	}

	public final void setUpgradeInfo(int coinCost, int itemCost, double successRate, int maxSlots, SlotItem[] items)
	{
		this.coinCost = coinCost;
		this.itemCost = itemCost;
		this.successRate = successRate;
		this.maxSlots = maxSlots;
		this.items = items;
		// The grid is rebuilt so its cell count follows the new cap.
		this.slotGrid.setItemAndCount(this.castle, this.maxSlots);
		this.refreshButtons();
	}

	/**
	 * Chooses soft keys by state priority: upgrading clears all keys so the player cannot
	 * interrupt, a shown result offers only OK, confirmation offers yes and no, and otherwise
	 * close plus upgrade when allowed. update calls this every frame, so commands always track the
	 * current flags.
	 */
	private void refreshButtons()
	{
		if (this.upgrading)
		{
			this.leftCommand = null;
			this.centerCommand = null;
			this.rightCommand = null;
			return;
		}
		if (this.showingResult)
		{
			this.leftCommand = null;
			this.centerCommand = new MenuItem("OK", new DismissPanelAction(this));
			this.rightCommand = null;
			return;
		}
		boolean hasCost = (this.coinCost > 0) || (this.itemCost > 0);
		if (this.confirming)
		{
			this.leftCommand = new MenuItem(Strings.yes(), new ConfirmPurchaseAction(this));
			this.centerCommand = null;
			this.rightCommand = new MenuItem(Strings.no(), new CancelPanelAction(this));
		}
		else
		{
			this.rightCommand = new MenuItem(Strings.close(), new ExitAction((byte) 0));
			// Upgrade is offered only with an item loaded, a free slot (for example 2 of 3 used)
			// and some nonzero price.
			this.centerCommand = (this.castle == null || this.usedSlots >= this.maxSlots || !hasCost)
									? null : new MenuItem(Strings.upgrade(), new ShowPanelAction(this));
			this.leftCommand = null;
		}
	}

	public final Item2 getCastle() { return this.castle; }
	public final int getCoinCost() { return this.coinCost; }
	public final int getItemCost() { return this.itemCost; }
	public final SlotItem[] getItems() { return this.items; }

	/**
	 * Selects the grid cell at index usedSlots, the first free slot, so the spinner animates
	 * there. It also clears any earlier outcome so update waits for a fresh one.
	 */
	public final void startUpgrade()
	{
		this.upgrading = true;
		this.upgradeTimer = 0;
		this.upgradeResult = null;
		this.slotGrid.select(this.usedSlots);
		this.refreshButtons();
	}

	/**
	 * Stores the outcome for update to apply. The popup text is set now, but showingResult stays
	 * false, so the box is not painted until update ends the animation.
	 */
	public final void setUpgradeResult(boolean success, String message)
	{
		this.upgradeResult = new Boolean(success);
		this.resultBox.show(message);
	}

	/**
	 * Returns the stackCount of the first in-bag entry in EquipMenu.allItems whose iconIndex
	 * equals itemId, or 0 when the list is null or nothing matches; only the first match counts.
	 */
	private static int getSlotBonus(int itemId)
	{
		Vector bag = EquipMenu.allItems;
		if (bag == null) return 0;
		for (int i = 0; i < bag.size(); i++)
		{
			Item2 item = (Item2) bag.elementAt(i);
			if (item.inBag && item.iconIndex == itemId) return item.stackCount;
		}
		return 0;
	}

	/**
	 * Draws the required SlotItems as a centred row of 18-pixel cells 4 pixels apart, with a
	 * have/need label under each; three items span 3*18+2*4 = 62 pixels, starting 31 left of
	 * centerX.
	 */
	private void drawItems(Graphics g, int centerX, int y)
	{
		if (this.items == null || this.items.length == 0) return;
		int cellSize = 18;
		int spacing = 4;
		int step = cellSize + spacing;
		int totalWidth = this.items.length * cellSize + (this.items.length - 1) * spacing;
		int startX = centerX - totalWidth / 2;
		for (int i = 0; i < this.items.length; i++)
		{
			SlotItem sit = this.items[i];
			int x = startX + i * step;
			int itemId = sit.getItemId();
			int have = getSlotBonus(itemId);
			int need = sit.getCount();
			
			g.setColor(0xffdb49);
			g.fillRect(x, y, cellSize, cellSize);
			g.setColor(0x24496d);
			g.drawRect(x, y, cellSize - 1, cellSize - 1);
			
			if (ImageCache.contains(itemId))
			{
				Image img = ImageCache.get(itemId);
				if (img != null)
				{
					g.drawImage(img, x + cellSize / 2, y + cellSize / 2,
							javax.microedition.lcdui.Graphics.VCENTER | javax.microedition.lcdui.Graphics.HCENTER);
				}
			}
			else
			{
				// Icons not yet cached are requested, and the request repeats on every paint until
				// ImageCache holds the id.
				Game.getInstance().request_get_icon_materials((byte) 1, (short) itemId, (byte) -1);
			}
			
			// The held count is capped at the need, so holding 7 of 5 shows 5/5; the font shows
			// whether enough is held.
			int shown = Math.min(have, need);
			String countStr = shown + "/" + need;
			int labelY = y + cellSize + 1;
			if (have >= need)
				Fonts.affordable.drawString(g, countStr, x + cellSize / 2, labelY, 2);
			else
				Fonts.unaffordable.drawString(g, countStr, x + cellSize / 2, labelY, 2);
		}
	}

	@Override
	public final void paint(Graphics g)
	{
		// Resets any translation left by earlier drawing so the layout uses absolute screen
		// coordinates.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

		if (this.castle == null)
		{
			super.paint(g);
			return;
		}

		int spinnerSize = 18;
		int gridH = this.slotGrid.getHeight();
		int gridW = this.slotGrid.getWidth();
		// Panel height is the grid plus fixed space for the title, item label and text lines, with
		// 24 more when a required-item row is drawn; the panel is centred and raised by 20 pixels.
		int panelH = gridH + 80 + 64
					+ ((this.items != null && this.items.length > 0) ? 24 : 0);
		int panelX = GameCanvas.screenWidth / 2 - gridW / 2;
		int panelY = GameCanvas.screenHeight / 2 - panelH / 2 - 20;

		BaseScreen.drawPanel(panelX, panelY, gridW, panelH, g);
		int y = panelY + 1 + 7;
		int centerX = GameCanvas.screenWidth / 2;

		String title = Strings.upgrade();
		int tbW = Fonts.title.stringWidth(title) + 16;
		g.setColor(0x3a7ab8);
		g.fillRect(centerX - tbW / 2, y - 2, tbW, spinnerSize + 2);
		Fonts.title.drawString(g, title, centerX, y, 2);

		y += 20;
		this.castleView.draw(g, centerX - this.castleView.getWidth() / 2, y);
		y += this.castleView.getHeight();

		String slotsText = "L\u1ed7 \u0111\u00e3 \u0111\u1ee5c: " + this.usedSlots + "/" + this.maxSlots;
		if (this.usedSlots == this.maxSlots)
			Fonts.highlight.drawString(g, slotsText, centerX, y, 2);
		else
			Fonts.normal.drawString(g, slotsText, centerX, y, 2);

		y += spinnerSize;
		this.slotGrid.paint(g, centerX, y);
		y += gridH + spinnerSize / 3;

		boolean hasCost = (this.coinCost > 0) || (this.itemCost > 0);
		boolean hasCoin = this.coinCost > 0;
		boolean hasItem = this.itemCost > 0;

		// Three cases: a free slot with a known price shows rate, cost and items; a free slot with
		// no price shows a loading line; a full item shows only the full message.
		if (this.usedSlots < this.maxSlots)
		{
			if (hasCost)
			{
				String rateText = "T\u1ec9 l\u1ec7: " + this.successRate + "%";
				Fonts.normal.drawString(g, rateText, centerX, y, 2);
				y += 16;

				// The cost line names only the nonzero parts, so coinCost 500 with itemCost 0
				// draws only the coin price.
				if (hasCoin && hasItem)
				{
					String costText = "Ph\u00ed: " + GameUtil.formatThousands((long) this.coinCost) + " xu"
									  + " + " + GameUtil.formatThousands((long) this.itemCost) + " l\u01b0\u1ee3ng";
					Fonts.normal.drawString(g, costText, centerX, y, 2);
				}
				else if (hasCoin)
				{
					String costText = "Ph\u00ed: " + GameUtil.formatThousands((long) this.coinCost) + " xu";
					Fonts.normal.drawString(g, costText, centerX, y, 2);
				}
				else if (hasItem)
				{
					String costText = "Ph\u00ed: " + GameUtil.formatThousands((long) this.itemCost) + " l\u01b0\u1ee3ng";
					Fonts.normal.drawString(g, costText, centerX, y, 2);
				}
				y += 16;

				if (this.items != null && this.items.length > 0)
				{
					drawItems(g, centerX, y);
				}
			}
			else
			{
				Fonts.normal.drawString(g, "\u0110ang t\u1ea3i...", centerX, y, 2);
			}
		}
		else
		{
			Fonts.highlight.drawString(g, "\u0110\u00e3 \u0111\u1ee5c \u0111\u1ee7 slot!", centerX, y, 2);
		}

		if (this.confirming)
		{
			// The confirmation text is set again on every frame while confirming, so setting that
			// flag alone makes the popup appear.
			this.confirmBox.show("X\u00e1c nh\u1eadn \u0111\u1ee5c l\u1ed7?");
			this.confirmBox.paint(g);
		}

		if (this.showingResult)
		{
			this.resultBox.paint(g);
		}

		super.paint(g);
	}

	@Override
	public final void update()
	{
		// Buttons are recomputed every frame so they follow flag changes that actions make through
		// the static accessors.
		super.update();
		this.refreshButtons();

		if (this.upgrading)
		{
			this.upgradeTimer++;
			// The outcome is applied only when it has arrived and the spinner has run at least 100
			// frames, so a fast reply still shows the full animation and a slow one keeps it
			// running.
			if (this.upgradeResult != null && this.upgradeTimer >= 100)
			{
				this.upgrading = false;
				this.upgradeTimer = 0;
				this.slotGrid.clearSelection();
				if (this.upgradeResult != null && this.upgradeResult.booleanValue())
				{
					if (this.castle != null)
					{
						// append a new empty slot (-1) to the item's slot list
						int oldLen = (this.castle.extraData != null) ? this.castle.extraData.length : 0;
						// Grows extraData by one, copying the old entries and marking the new slot
						// -1; [5, -1] becomes [5, -1, -1] and usedSlots becomes 3.
						int[] newRefs = new int[oldLen + 1];
						for (int i = 0; i < oldLen; i++)
							newRefs[i] = this.castle.extraData[i];
						newRefs[oldLen] = -1;
						this.castle.extraData = newRefs;
						this.usedSlots = this.castle.extraData.length;
						this.slotGrid.setItemAndCount(this.castle, this.maxSlots);
					}
					// Sends the castle's itemId after the local copy has been extended.
					Game.getInstance().send_request_change_add_item(this.castle.itemId);
					// A message already given by setUpgradeResult is kept; the default text is
					// used only when the box is not yet visible.
					if (!this.resultBox.isVisible())
						this.resultBox.show("\u0110\u1ee5c l\u1ed7 th\u00e0nh c\u00f4ng!");
					this.showingResult = true;
				}
				else if (this.upgradeResult != null)
				{
					if (!this.resultBox.isVisible())
						this.resultBox.show("\u0110\u1ee5c l\u1ed7 th\u1ea5t b\u1ea1i!");
					this.showingResult = true;
				}
				// Clearing the outcome keeps it from being applied twice.
				this.upgradeResult = null;
				this.refreshButtons();
			}
		}
		this.slotGrid.refreshIcons();
	}

	/**
	 * Colour and pixel size of each dot in the trail; index 0 is the lead dot and is the largest.
	 */
	private static final int[] colors = { 0xffffff, 0xffdd49, 0xff9900, 0xff6600, 0xff3300, 0xff0000 };
	private static final int[] sizes = { 4, 3, 3, 2, 2, 1 };

	// dots that run around the border of the selected cell
	static void drawSpinner(SlotUpgradeScreen s, Graphics g, int cx, int cy, int cellSize)
	{
		// Each dot d trails the lead by 3 frames and walks a square of side size clockwise: top,
		// right, bottom, then left edge. With cellSize 18, size is 22 and one lap is 88 frames; at
		// timer 30, dot 1 has prog 27, which puts it on the right edge 5 pixels below the top
		// corner.
		int size = cellSize + 4;
		int colorCount = colors.length;
		int dotCount = sizes.length;

		for (int d = 0; d < dotCount; d++)
		{
			int t = s.upgradeTimer - d * 3;
			int prog = t % (size * 4);
			// Java's remainder keeps the sign of t, so early frames where t is negative are
			// wrapped back into 0 to 4*size-1.
			if (prog < 0) prog += size * 4;
			int sx, sy;
			if (prog < size)
			{
				sx = cx - size / 2 + prog;
				sy = cy - size / 2;
			}
			else if (prog < size * 2)
			{
				sx = cx + size / 2;
				sy = cy - size / 2 + (prog - size);
			}
			else if (prog < size * 3)
			{
				sx = cx + size / 2 - (prog - size * 2);
				sy = cy + size / 2;
			}
			else
			{
				sx = cx - size / 2;
				sy = cy + size / 2 - (prog - size * 3);
			}
			g.setColor(colors[d % colorCount]);
			int ds = sizes[d];
			g.fillRect(sx - ds / 2, sy - ds / 2, ds, ds);
		}

		// The cell outline blinks, shown for 3 frames out of every 6.
		if (s.upgradeTimer % 6 < 3)
		{
			g.setColor(colors[0]);
			g.drawRect(cx - cellSize / 2 - 1, cy - cellSize / 2 - 1, cellSize + 1, cellSize + 1);
		}
	}

	/**
	 * Static accessors let action classes in the package change private state; the flag setters
	 * return the new value.
	 */
	static boolean setConfirming(SlotUpgradeScreen screen, boolean confirming)
	{
		screen.confirming = confirming;
		return screen.confirming;
	}

	static TextPopup getConfirmBox(SlotUpgradeScreen screen)
	{
		return screen.confirmBox;
	}

	static void refresh(SlotUpgradeScreen screen)
	{
		screen.refreshButtons();
	}

	static boolean setShowingResult(SlotUpgradeScreen screen, boolean showingResult)
	{
		screen.showingResult = showingResult;
		return screen.showingResult;
	}

	static TextPopup getResultBox(SlotUpgradeScreen screen)
	{
		return screen.resultBox;
	}

	/**
	 * Gives other package classes the held count used in the item labels; the screen argument is
	 * not used.
	 */
	static int getHeldCount(SlotUpgradeScreen screen, int itemId)
	{
		return getSlotBonus(itemId);
	}
}
