/*
 * Scrollable list of players (PlayerProfile rows), shared by every player list the server sends.
 * mode tells which list it holds: 0 or below is a ranking category (-mode) from reply -14, 2 the
 * friends list (reply 29), 3 the players that can be invited to the room (reply 78, setEntries)
 * and 5 the members of the clan shown by RankScreen's detail screen (reply 118). Ranking and
 * member lists come in pages: keys 4/6 ask for the previous/next page by setting targetId and
 * pending, and update then runs the page task (ExitRoomTask), which sends the request for the mode.
 * Centre shows the selected player's profile, left removes a friend in mode 2 and reloads the list
 * otherwise, right returns to the parent screen. Over the room, centre invites the selected friend
 * or free player instead, and once both of those lists have come, left opens LobbyScreenHolder's
 * menu to switch between them.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PlayerListScreen extends BaseScreen
{
	public static PlayerListScreen instance;

	public String title = "";
	public byte page;
	public int mode;
	public Vector players = new Vector();
	public int selectedIndex;
	/**
	 * Set with targetId when another page is asked for; update runs pageTask, which clears it.
	 */
	public boolean pending;
	public int targetId;
	/**
	 * In the room both the friends (firstList) and the free players (secondList) can be invited;
	 * LobbyScreenHolder's menu sets activeList to one of them and update shows it.
	 */
	public Vector firstList;
	public Vector secondList;
	public Vector activeList;

	private final ExitRoomTask pageTask = new ExitRoomTask(this);
	private final MenuItem backItem = new MenuItem(Strings.back(), new EndTurnAction(this));
	private final int rowHeight = GameCanvas.hasPointerEvents ? 36 : 30;
	private int scrollTarget;
	private int scrollOffset;
	private int savedScroll;
	private boolean dragging;

	public final void setList(int mode, Vector players)
	{
		this.mode = mode;
		this.players = players;
		this.selectedIndex = 0;
		this.scrollTarget = this.scrollOffset = 0;
		this.pending = false;
		this.activeList = players;
		if (mode == 2)
		{
			this.firstList = players;
			this.title = "B\u1ea1n b\u00e8";
		}
		else if (mode == 3)
		{
			this.secondList = players;
			this.title = "M\u1eddi ch\u01a1i";
		}
		else if (mode == 5)
			this.title = "Th\u00e0nh vi\u00ean";
		this.updateCommands();
	}

	public final void setEntries(Vector entries)
	{
		this.page = 0;
		this.setList(3, entries);
	}

	/** Back key: returns to the screen the list was opened from. */
	public final void returnToParent()
	{
		this.parent.onShow();
	}

	/** Reloads the list shown, through the page task, at the current page. */
	static void refresh(PlayerListScreen screen)
	{
		screen.targetId = screen.page;
		screen.pending = true;
	}

	private boolean isPaged()
	{
		return this.mode <= 0 || this.mode == 5;
	}

	private PlayerProfile getSelected()
	{
		if (this.selectedIndex < 0 || this.selectedIndex >= this.players.size())
			return null;
		return (PlayerProfile) this.players.elementAt(this.selectedIndex);
	}

	private void updateCommands()
	{
		this.rightCommand = this.backItem;
		PlayerProfile player = this.getSelected();
		// setList runs before attach, while the screen that asked for the list is still showing.
		boolean inRoom = GameCanvas.sceneManager == RoomScene.instance
				|| (GameCanvas.sceneManager == this && this.parent == RoomScene.instance);
		if (this.mode == 3 || (this.mode == 2 && inRoom))
		{
			this.centerCommand = player == null ? null : new MenuItem(Strings.inviteLabel(), new InviteAcceptTask(this));
			this.leftCommand = (inRoom && this.firstList != null && this.secondList != null)
					? new MenuItem("Menu", new LobbyScreenHolder(this))
					: new MenuItem("T\u1ea3i l\u1ea1i", new RefreshAction(this));
			return;
		}
		this.centerCommand = player == null ? null : new MenuItem("Xem", new SelectItemCommand(player));
		if (this.mode == 2)
			this.leftCommand = player == null ? null : new MenuItem(Strings.removeLabel(), new SelectPlayerAction(this));
		else
			this.leftCommand = new MenuItem("T\u1ea3i l\u1ea1i", new RefreshAction(this));
	}

	@Override
	public final void update()
	{
		if (this.activeList != null && this.activeList != this.players)
			this.setList(this.activeList == this.firstList ? 2 : 3, this.activeList);
		if (this.pending)
			this.pageTask.execute();
		if (this.scrollOffset != this.scrollTarget)
			this.scrollOffset += (this.scrollTarget - this.scrollOffset) >> 1;
		CloudLayer.update();
	}

	private int listTop()
	{
		return 25 + BaseScreen.commandBarHeight;
	}

	private int maxScroll()
	{
		int max = this.players.size() * this.rowHeight - (GameCanvas.screenHeight - this.listTop() - BaseScreen.commandBarHeight);
		return max < 0 ? 0 : max;
	}

	private void select(int index)
	{
		if (this.players.size() == 0)
			return;
		if (index < 0)
			index = this.players.size() - 1;
		if (index >= this.players.size())
			index = 0;
		this.selectedIndex = index;
		this.scrollTarget = index * this.rowHeight - (GameCanvas.screenHeight - this.listTop()) / 2;
		if (this.scrollTarget > this.maxScroll())
			this.scrollTarget = this.maxScroll();
		if (this.scrollTarget < 0)
			this.scrollTarget = 0;
		this.updateCommands();
	}

	private void changePage(int step)
	{
		if (!this.isPaged() || this.page + step < 0)
			return;
		this.targetId = this.page + step;
		this.pending = true;
	}

	@Override
	public final void handleInput()
	{
		super.handleInput();
		if (GameCanvas.keyDownFlags[2])
		{
			GameCanvas.keyDownFlags[2] = false;
			this.select(this.selectedIndex - 1);
		}
		else if (GameCanvas.keyDownFlags[8])
		{
			GameCanvas.keyDownFlags[8] = false;
			this.select(this.selectedIndex + 1);
		}
		else if (GameCanvas.keyDownFlags[4])
		{
			GameCanvas.keyDownFlags[4] = false;
			this.changePage(-1);
		}
		else if (GameCanvas.keyDownFlags[6])
		{
			GameCanvas.keyDownFlags[6] = false;
			this.changePage(1);
		}
		if (GameCanvas.pointerDown)
		{
			if (!this.dragging)
			{
				this.savedScroll = this.scrollOffset;
				this.dragging = true;
			}
			this.scrollTarget = this.savedScroll + (GameCanvas.pointerPressY - GameCanvas.pointerY);
			if (this.scrollTarget > this.maxScroll())
				this.scrollTarget = this.maxScroll();
			if (this.scrollTarget < 0)
				this.scrollTarget = 0;
		}
		if (GameCanvas.pointerTapped)
		{
			this.dragging = false;
			if (Math.abs(GameCanvas.pointerPressY - GameCanvas.pointerY) < 10)
			{
				if (GameCanvas.pointerY < this.listTop())
				{
					// The title bar: its left half asks for the previous page, its right half the next.
					this.changePage(GameCanvas.pointerX < GameCanvas.screenWidth / 2 ? -1 : 1);
				}
				else if (GameCanvas.pointerInRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - BaseScreen.commandBarHeight))
				{
					int index = (GameCanvas.pointerY - this.listTop() + this.scrollOffset) / this.rowHeight;
					if (index >= 0 && index < this.players.size())
					{
						if (index == this.selectedIndex && this.centerCommand != null)
							this.centerCommand.action.execute();
						else
							this.select(index);
					}
				}
			}
		}
	}

	@Override
	public final void paint(Graphics g)
	{
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		Backdrop.drawBackground(g);
		CloudLayer.paint(g);
		String header = this.title;
		if (this.isPaged())
			header = (this.page > 0 ? "< " : "") + header + " (" + (this.page + 1) + ") >";
		Fonts.titleFont.drawString(g, header, GameCanvas.screenWidth / 2, 3, 17);
		g.setColor(1407674);
		g.fillRect(0, 25, GameCanvas.screenWidth, BaseScreen.commandBarHeight);
		int top = this.listTop();
		g.setClip(0, top, GameCanvas.screenWidth, GameCanvas.screenHeight - top - BaseScreen.commandBarHeight);
		g.translate(0, top - this.scrollOffset);
		for (int i = 0; i < this.players.size(); i++)
		{
			int y = i * this.rowHeight;
			if (y + this.rowHeight < this.scrollOffset || y > this.scrollOffset + GameCanvas.screenHeight)
				continue;
			PlayerProfile player = (PlayerProfile) this.players.elementAt(i);
			if (i == this.selectedIndex)
			{
				g.setColor(0xffd200);
				g.fillRect(0, y, GameCanvas.screenWidth, this.rowHeight);
			}
			int x = 5;
			if (player.clanIcon != null)
			{
				g.drawImage(player.clanIcon, x, y + this.rowHeight / 2, Graphics.LEFT | Graphics.VCENTER);
				x += player.clanIcon.getWidth() + 4;
			}
			Fonts.normalFont.drawString(g, player.name, x, y + 2, 0);
			Fonts.normalFont.drawString(g, "Level: " + player.level, GameCanvas.screenWidth - 5, y + 2, 1);
			if (player.displayText != null)
				Fonts.smallFont.drawString(g, player.displayText, x, y + this.rowHeight / 2 + 1, 0);
		}
		g.translate(0, -(top - this.scrollOffset));
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		super.paint(g);
	}
}
