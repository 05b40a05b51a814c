/*
 * Draws an item's 16-pixel icon centred above a text label and sizes itself to the wider of the
 * two. setItem sets the item, the font and a default label of iconName; calling setLabel
 * afterwards overrides that default.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class ItemLabel
{
	private static final int SPACING = 4;
	private Item2 item;
	private String label;
	private Fonts font;

    public final void setItem(Item2 item, Fonts font)
	{
		this.item = item;
		this.font = font;
		if (item != null)
		{
			this.label = item.iconName;
		}

	}

	public final void setLabel(String text)
	{
		this.label = text;
	}

	/**
	 * A 40-pixel label gives width 40; without a label or font the width is the 16-pixel icon
	 * alone.
	 */
	public final int getWidth()
	{
		int w = 16;
		if (this.label != null && this.font != null)
		{
			int textW = this.font.stringWidth(this.label);
			w = Math.max(16, textW);
		}

		return w;
	}

	/**
	 * The height is the 16-pixel icon plus 4 spacing plus the font height, or 16 alone without a
	 * label.
	 */
	public final int getHeight()
	{
		int h = 16;
		if (this.label != null && this.font != null)
		{
			h = 16 + (SPACING + this.font.getHeight());
		}

		return h;
	}

	/**
	 * The icon is centred in the width, so for width 40 it sits at left + 12; the text starts 20
	 * pixels below topY.
	 */
	public final void draw(Graphics g, int left, int topY)
	{
		if (this.item == null)
		{
			return;
		}

		int itemW = this.getWidth();
		int startX = left + (itemW - 16) / 2;
		this.item.drawItem(g, startX, topY);
		if (this.label != null && this.font != null)
		{
			int textW = this.font.stringWidth(this.label);
			int textY = topY + 16 + SPACING;
			this.font.drawString(g, this.label, left + (itemW - textW) / 2, textY, 0);
		}

	}
}
