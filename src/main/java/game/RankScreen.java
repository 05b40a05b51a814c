/*
 * The clans: instance lists one page of clans (reply 116: ItemData rows with id, name, level,
 * description, exp, money and cups), detailScreen shows the clan picked there (reply 117:
 * selectedItem, with its member names and counts; -22 updates its exp and money). In the list,
 * up/down select, 4/6 ask for the previous/next page and centre asks for the selected clan; in
 * the detail, centre asks for the first page of members (reply 118 opens PlayerListScreen in
 * mode 5 over it), and left opens the contribution input (AmountPromptTask, message -21, which
 * -22 answers). Right returns to the screen each was opened from.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class RankScreen extends BaseScreen
{
	public static RankScreen instance = new RankScreen(false);
	public static RankScreen detailScreen = new RankScreen(true);

	public Vector items = new Vector();
	public ItemData selectedItem;
	private final boolean detail;
	private byte tab;
	private int selectedIndex;
	private int scrollOffset;

	private RankScreen(boolean detail)
	{
		this.detail = detail;
		this.centerCommand = new MenuItem(detail ? "Th\u00e0nh vi\u00ean" : "Xem", new Action(this, 0));
		this.rightCommand = new MenuItem(Strings.back(), new Action(this, 1));
		this.leftCommand = detail ? new MenuItem(Strings.contributeLabel(), new AmountPromptTask()) : null;
	}

	public final void setRanking(byte tab, Vector entries)
	{
		this.tab = tab;
		this.items = entries;
		this.selectedIndex = 0;
		this.scrollOffset = 0;
		for (int i = 0; i < entries.size(); i++)
			Game.getInstance().request_use_powerup(((ItemData) entries.elementAt(i)).id);
	}

	/**
	 * A page change re-opens the list over itself; the screen to go back to stays the first one.
	 */
	@Override
	public final void attach(BaseScreen parent)
	{
		if (parent != this)
			this.parent = parent;
		this.onShow();
	}

	/** The centre key (kind 0) and the back key (kind 1) of both views. */
	static final class Action implements Task
	{
		private final RankScreen screen;
		private final int kind;

		Action(RankScreen screen, int kind)
		{
			this.screen = screen;
			this.kind = kind;
		}

		@Override
		public final void execute()
		{
			RankScreen s = this.screen;
			if (this.kind == 1)
			{
				s.parent.onShow();
			}
			else if (s.detail)
			{
				if (s.selectedItem != null)
				{
					Game.getInstance().send_merge_gun((byte) 0, s.selectedItem.id);
					GameCanvas.showCancelDialog(Strings.waitText());
				}
			}
			else if (s.selectedIndex < s.items.size())
			{
				Game.getInstance().send_client_portal(((ItemData) s.items.elementAt(s.selectedIndex)).id);
				GameCanvas.showCancelDialog(Strings.waitText());
			}
		}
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
		if (this.detail)
			return;
		int rows = (GameCanvas.screenHeight - 50 - BaseScreen.commandBarHeight) / 40;
		if (GameCanvas.keyDownFlags[2] && this.selectedIndex > 0)
		{
			GameCanvas.keyDownFlags[2] = false;
			this.selectedIndex--;
		}
		else if (GameCanvas.keyDownFlags[8] && this.selectedIndex < this.items.size() - 1)
		{
			GameCanvas.keyDownFlags[8] = false;
			this.selectedIndex++;
		}
		else if (GameCanvas.keyDownFlags[4] || GameCanvas.keyDownFlags[6])
		{
			int step = GameCanvas.keyDownFlags[4] ? -1 : 1;
			GameCanvas.keyDownFlags[4] = GameCanvas.keyDownFlags[6] = false;
			if (this.tab + step >= 0)
			{
				Game.getInstance().send_start_game((byte) (this.tab + step));
				GameCanvas.showCancelDialog(Strings.waitText());
			}
		}
		if (GameCanvas.pointerTapped && GameCanvas.pointerY > 50 && GameCanvas.pointerY < GameCanvas.screenHeight - BaseScreen.commandBarHeight)
		{
			int index = (GameCanvas.pointerY - 50) / 40 + this.scrollOffset;
			if (index == this.selectedIndex)
				this.centerCommand.action.execute();
			else if (index < this.items.size())
				this.selectedIndex = index;
		}
		if (this.selectedIndex < this.scrollOffset)
			this.scrollOffset = this.selectedIndex;
		if (this.selectedIndex >= this.scrollOffset + rows)
			this.scrollOffset = this.selectedIndex - rows + 1;
	}

	@Override
	public final void paint(Graphics g)
	{
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		Backdrop.drawBackground(g);
		CloudLayer.paint(g);
		g.setColor(1407674);
		g.fillRect(0, 25, GameCanvas.screenWidth, 25);
		if (this.detail)
			this.paintDetail(g);
		else
			this.paintList(g);
		super.paint(g);
	}

	private void paintList(Graphics g)
	{
		Fonts.titleFont.drawString(g, (this.tab > 0 ? "< " : "") + "BANG H\u1ed8I (" + (this.tab + 1) + ") >", GameCanvas.screenWidth / 2, 3, 17);
		int y = 50;
		for (int i = this.scrollOffset; i < this.items.size() && y + 40 <= GameCanvas.screenHeight - BaseScreen.commandBarHeight; i++)
		{
			ItemData clan = (ItemData) this.items.elementAt(i);
			if (i == this.selectedIndex)
			{
				g.setColor(0xffd200);
				g.fillRect(0, y, GameCanvas.screenWidth, 40);
			}
			int x = 5;
			if (clan.icon != null)
			{
				g.drawImage(clan.icon, x, y + 20, Graphics.LEFT | Graphics.VCENTER);
				x += clan.icon.getWidth() + 4;
			}
			Fonts.highlightFont.drawString(g, clan.name, x, y + 3, 0);
			Fonts.normalFont.drawString(g, "Level: " + clan.level, GameCanvas.screenWidth - 5, y + 3, 1);
			Fonts.normalFont.drawString(g, clan.description, x, y + 21, 0);
			y += 40;
		}
	}

	private void paintDetail(Graphics g)
	{
		ItemData clan = this.selectedItem;
		if (clan == null)
			return;
		Fonts.titleFont.drawString(g, clan.name, GameCanvas.screenWidth / 2, 3, 17);
		int y = 55;
		if (clan.icon != null)
			g.drawImage(clan.icon, GameCanvas.screenWidth - 10, y, Graphics.RIGHT | Graphics.TOP);
		String[] lines = {
			"Level: " + clan.level,
			clan.description,
			"Exp: " + GameUtil.formatThousands(clan.rarity),
			GameUtil.formatThousands((long) clan.quantity) + " xu",
			"C\u00fap: " + clan.craftTime,
			clan.label
		};
		for (int i = 0; i < lines.length; i++)
		{
			Fonts.normalFont.drawString(g, lines[i], 10, y, 0);
			y += 18;
		}
		if (clan.ingredientNames != null)
		{
			for (int i = 0; i < clan.ingredientNames.length; i++)
			{
				Fonts.normalFont.drawString(g, clan.ingredientNames[i] + ": " + clan.ingredientCounts[i], 10, y, 0);
				y += 18;
			}
		}
	}
}
