/*
 * The room list (reply 6): one RoomEntry row per room with its number (index), how full it is
 * (state), its kind (type, named by names from reply 88) and a name (label, from reply -19).
 * Centre joins the selected room (SelectServerAction, which leads to the table list), right goes
 * back to the main menu (ReturnToStartAction).
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemListPanel extends BaseScreen
{
	public static ItemListPanel instance;
	public static String[] names;

	public Vector items = new Vector();
	public int index;
	private int scrollOffset;

	public ItemListPanel()
	{
		this.centerCommand = new MenuItem(Strings.selectLabel(), new SelectServerAction(this));
		this.rightCommand = new MenuItem(Strings.back(), new ReturnToStartAction(this));
	}

	public final void setItems(Vector items)
	{
		this.items = items;
		if (this.index >= items.size())
			this.index = 0;
	}

	public final void setEntryName(int index, String name)
	{
		for (int i = 0; i < this.items.size(); i++)
		{
			RoomEntry entry = (RoomEntry) this.items.elementAt(i);
			if (entry.index == index)
				entry.label = name;
		}
	}

	/** Shows the list again from its first row. */
	public final void reset()
	{
		this.index = 0;
		this.scrollOffset = 0;
		this.onShow();
	}

	static void returnToStart()
	{
		GameMenu.instance.onShow();
	}

	@Override
	public final void update()
	{
		CloudLayer.update();
	}

	@Override
	public final void handleInput()
	{
		super.handleInput();
		int rows = (GameCanvas.screenHeight - 50 - BaseScreen.commandBarHeight) / BaseScreen.lineHeight;
		if (GameCanvas.keyDownFlags[2])
		{
			GameCanvas.keyDownFlags[2] = false;
			this.index = this.index > 0 ? this.index - 1 : Math.max(0, this.items.size() - 1);
		}
		else if (GameCanvas.keyDownFlags[8])
		{
			GameCanvas.keyDownFlags[8] = false;
			this.index = this.index < this.items.size() - 1 ? this.index + 1 : 0;
		}
		if (GameCanvas.pointerTapped && GameCanvas.pointerY > 50 && GameCanvas.pointerY < GameCanvas.screenHeight - BaseScreen.commandBarHeight)
		{
			int row = (GameCanvas.pointerY - 50) / BaseScreen.lineHeight + this.scrollOffset;
			if (row == this.index)
				this.centerCommand.action.execute();
			else if (row < this.items.size())
				this.index = row;
		}
		if (this.index < this.scrollOffset)
			this.scrollOffset = this.index;
		if (this.index >= this.scrollOffset + rows)
			this.scrollOffset = this.index - rows + 1;
	}

	@Override
	public final void paint(Graphics g)
	{
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		Backdrop.drawBackground(g);
		CloudLayer.paint(g);
		Fonts.titleFont.drawString(g, "PH\u00d2NG", GameCanvas.screenWidth / 2, 3, 17);
		g.setColor(1407674);
		g.fillRect(0, 25, GameCanvas.screenWidth, 25);
		int y = 50;
		for (int i = this.scrollOffset; i < this.items.size() && y + BaseScreen.lineHeight <= GameCanvas.screenHeight - BaseScreen.commandBarHeight; i++)
		{
			RoomEntry entry = (RoomEntry) this.items.elementAt(i);
			if (i == this.index)
			{
				g.setColor(0xffd200);
				g.fillRect(0, y, GameCanvas.screenWidth, BaseScreen.lineHeight);
			}
			String kind = (names != null && entry.type >= 0 && entry.type < names.length) ? names[entry.type] + " " : "";
			Fonts.normalFont.drawString(g, entry.index + ". " + kind + entry.label, 8, y + 2, 0);
			// How full the room is: green, then orange, then red.
			g.setColor(entry.state <= 0 ? 0x00c000 : (entry.state == 1 ? 0xff9900 : 0xe00000));
			g.fillRect(GameCanvas.screenWidth - 20, y + 5, 10, 10);
			y += BaseScreen.lineHeight;
		}
		super.paint(g);
	}
}
