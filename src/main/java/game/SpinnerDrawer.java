/*
 * Adapts the grid's selection callback to SlotUpgradeScreen.drawSpinner, always passing a cell
 * size of 18 in place of the one it is given.
 */
package game;

import javax.microedition.lcdui.Graphics;

final class SpinnerDrawer implements Drawable
{
	private final SlotUpgradeScreen owner;

	SpinnerDrawer(SlotUpgradeScreen owner)
	{
		this.owner = owner;
	}

	@Override
	public final void draw(Graphics g, int cx, int cy, int cellSize)
	{
		SlotUpgradeScreen.drawSpinner(this.owner, g, cx, cy, 18);
	}
}
