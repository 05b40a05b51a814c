/*
 * Shows a framed dialog describing one Item2. setItem precomputes the title, a font tier from the
 * gem level and the expiry text, and configures the title label, stats grid and description panel.
 * paint lays these out top to bottom in a frame centred on screen and derives maxScroll for the
 * clipped description area. update then reads that limit when keys or pointer drags change
 * scrollOffset, so the limit always comes from the latest paint.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class ItemInfoDialog extends GameDialog
{
	private Item2 item;
	private String itemTitle;
	private String expiryText;
	private Fonts font;
	private int scrollOffset = 0;
	private int maxScroll = 0;
	private int dragStartY = 0;
	private int dragStartScroll = 0;
	private boolean dragging = false;
	/**
	 * These helpers are created once and reconfigured by every setItem call.
	 */
	private final ItemLabel titleLabel = new ItemLabel();
	private final ItemGridPanel statsPanel = new ItemGridPanel();
	private final StatPanel descPanel = new StatPanel();

    public final void setItem(Item2 item)
	{
		this.item = item;
		// A new item always opens scrolled to the top.
		this.scrollOffset = 0;
		if (item != null)
		{
			// The title gets " +N" for a positive gem level; level 5 appends " +5".
			this.itemTitle = item.gemLevel > 0
				? item.iconName + " +" + item.gemLevel
				: item.iconName;
			byte gemLevel = item.gemLevel;
			// Font tiers: 0 or less uses normal, 1–3 low, 4–7 mid, 8 and above high.
			Fonts levelFont;
			if (gemLevel <= 0)
			{
				levelFont = Fonts.normalFont;
			}
			else if (gemLevel <= 3)
			{
				levelFont = Fonts.lowTierFont;
			}
			else if (gemLevel <= 7)
			{
				levelFont = Fonts.midTierFont;
			}
			else
			{
                levelFont = Fonts.highTierFont;
			}

			this.font = levelFont;
			// Three cases: permanent, remaining days when expiryDays is positive, or the expired
			// text otherwise.
			this.expiryText = item.permanent
				? "V\u0129nh vi\u1ec5n"
				: (item.expiryDays > 0 ? item.expiryDays + " ng\u00e0y"
				: "H\u1ebft h\u1ea1n s\u1eed d\u1ee5ng");
			this.titleLabel.setItem(item, this.font);
			this.titleLabel.setLabel(this.itemTitle);
			// The stats grid receives the number of extraData entries, 0 when that array is null.
			int count = item.extraData != null ? item.extraData.length : 0;
			this.statsPanel.setItemAndCount(item, count);
			this.descPanel.setItem(item);
		}

		// The OK command is set even for a null item, so the dialog can always close.
		this.centerCommand = new MenuItem("OK", new CloseCommand((byte)0));
	}

	@Override
	public final void paint(Graphics g)
	{
		// Undoes any translation left by earlier drawing, so the coordinates below are absolute.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		if (this.item == null)
		{
			super.paint(g);
		}
		else
		{
			int statsHeight = this.statsPanel.getHeight();
			// The height mirrors the drawing steps below: 14 top padding, the title, 16 for
			// optional base text, 18 for the expiry row, a 6 gap plus the stats grid, the
			// description area, then 20 bottom margin; the frame sits 10 pixels above centre.
			int contentHeight = 14 + this.titleLabel.getHeight();
			if (this.item.baseText != null && this.item.baseText.length() > 0)
			{
				contentHeight += 16;
			}

			contentHeight += 12 + 6;
			contentHeight += 6 + statsHeight;
			contentHeight += StatPanel.getPanelHeight();
			int panelHeight = contentHeight + 20;
			int panelWidth = this.statsPanel.getWidth();
			int panelX = GameCanvas.screenWidth / 2 - panelWidth / 2;
			int panelY = GameCanvas.screenHeight / 2 - panelHeight / 2 - 10;
			BaseScreen.drawPanel(panelX, panelY, panelWidth, panelHeight, g);
			int innerX = panelX + 14;
			int y = panelY + 14;
			int innerWidth = panelWidth - 28;
			int centerX = GameCanvas.screenWidth / 2;
            this.titleLabel.draw(g, centerX - this.titleLabel.getWidth() / 2, y);
            y += this.titleLabel.getHeight();
			if (this.item.baseText != null && this.item.baseText.length() > 0)
			{
				Fonts.normalFont.drawString(g, this.item.baseText, centerX, y, 2);
				y += 12 + 4;
			}

			String expiryLabel = "H\u1ea1n s\u1eed d\u1ee5ng: ";
			int labelWidth = Fonts.normalFont.stringWidth(expiryLabel);
			// Label and value are measured together so the whole line is centred.
			int textX = centerX - (labelWidth + Fonts.normalFont.stringWidth(this.expiryText)) / 2;
			Fonts.normalFont.drawString(g, expiryLabel, textX, y, 0);
			int valueX = textX + labelWidth;
			// The value font follows the case chosen in setItem: normal for permanent, mid tier
			// for remaining days, high tier when expired.
			if (this.item.permanent)
			{
				Fonts.normalFont.drawString(g, this.expiryText, valueX, y, 0);
			}
			else if (this.item.expiryDays > 0)
			{
				Fonts.midTierFont.drawString(g, this.expiryText, valueX, y, 0);
			}
			else
			{
				Fonts.highTierFont.drawString(g, this.expiryText, valueX, y, 0);
			}

			y += 12 + 6;
			this.statsPanel.paint(g, centerX, y);
			int descY = y + (6 + statsHeight);
			// The description gets what is left of the panel below descY minus the 20 bottom
			// margin, clipped with an 8-pixel side inset.
			int descHeight = panelHeight - (descY - panelY) - 20;
			this.maxScroll = Math.max(0, StatPanel.getPanelHeight() - descHeight);
			g.setClip(panelX + 8, descY, panelWidth - 16, descHeight);
			this.descPanel.setPanelWidth(innerWidth);
			this.descPanel.drawStats(g, innerX, descY, this.scrollOffset, descHeight);
			// The clip is restored to the full screen so the base class can paint its own parts.
			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			super.paint(g);
		}
	}

    @Override
    public final void update()
	{
		super.update();
		this.statsPanel.refreshIcons();
		// Down-flags are cleared so each press scrolls 16 pixels once; the offset is kept within
		// 0..maxScroll.
		if (GameCanvas.keyDownFlags[2])
		{
			GameCanvas.keyDownFlags[2] = false;
			this.scrollOffset += -16;
			if (this.scrollOffset < 0)
			{
				this.scrollOffset = 0;
			}
		}

		if (GameCanvas.keyDownFlags[8])
		{
			GameCanvas.keyDownFlags[8] = false;
			this.scrollOffset += 16;
			if (this.scrollOffset > this.maxScroll)
			{
                this.scrollOffset = this.maxScroll;
			}
		}

		// On pointer devices the offset is the offset at press time plus the upward movement from
		// the press point, clamped to the same range.
		if (GameCanvas.hasPointerEvents)
		{
			if (GameCanvas.pointerDown)
			{
				if (!this.dragging)
				{
					this.dragStartY = GameCanvas.pointerY;
					this.dragStartScroll = this.scrollOffset;
					this.dragging = true;
				}

				this.scrollOffset = this.dragStartScroll + (this.dragStartY - GameCanvas.pointerY);
				if (this.scrollOffset < 0)
				{
					this.scrollOffset = 0;
				}

				if (this.scrollOffset > this.maxScroll)
				{
					this.scrollOffset = this.maxScroll;
				}
			}
			else
			{
				this.dragging = false;
			}
		}
	}
}
