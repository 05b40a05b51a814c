/*
 * Inbox of the notices, messages and invitations the server pushes (replies 5 and 123, through
 * NetworkCallbacks2.addNotice, newest first). Rows are 40 px high: the sender above the text.
 * Centre opens the selected notice (ItemActionMenuTask: accept answers it), left "Menu" opens the
 * context menu (ContextMenuTask: remove, clear, help, invite) and right returns to the parent.
 * It is created with the class, because addNotice and the login step read it before any menu
 * opens it; opening it clears the unread badge.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class NoticeScreen extends BaseScreen
{
	public static NoticeScreen instance = new NoticeScreen();

	public Vector notices = new Vector();
	/**
	 * Largest scroll offset, kept by addNotice as notices.size()*40 - (screenHeight-100).
	 */
	public int scrollLimit;
	public int selectedIndex;
	private int scrollTarget;
	private int scrollOffset;
	private int savedScroll;
	private boolean dragging;

	public NoticeScreen()
	{
		this.leftCommand = new MenuItem("Menu", new ContextMenuTask(this));
		this.centerCommand = new MenuItem("Xem", new ItemActionMenuTask(this));
		this.rightCommand = new MenuItem(Strings.back(), new RefreshTaskB(this));
	}

	@Override
	public final void onShow()
	{
		GameCanvas.inboxCounter.count = 0;
		if (this.selectedIndex >= this.notices.size())
			this.selectedIndex = 0;
		super.onShow();
	}

	private void select(int index)
	{
		if (this.notices.size() == 0)
			return;
		if (index < 0)
			index = this.notices.size() - 1;
		if (index >= this.notices.size())
			index = 0;
		this.selectedIndex = index;
		this.scrollTarget = index * 40 - (GameCanvas.screenHeight - 100) / 2;
		if (this.scrollTarget > this.scrollLimit)
			this.scrollTarget = this.scrollLimit;
		if (this.scrollTarget < 0)
			this.scrollTarget = 0;
	}

	@Override
	public final void update()
	{
		if (this.scrollOffset != this.scrollTarget)
			this.scrollOffset += (this.scrollTarget - this.scrollOffset) >> 1;
		CloudLayer.update();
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
		if (GameCanvas.pointerDown)
		{
			if (!this.dragging)
			{
				this.savedScroll = this.scrollOffset;
				this.dragging = true;
			}
			this.scrollTarget = this.savedScroll + (GameCanvas.pointerPressY - GameCanvas.pointerY);
			if (this.scrollTarget > this.scrollLimit)
				this.scrollTarget = this.scrollLimit;
			if (this.scrollTarget < 0)
				this.scrollTarget = 0;
		}
		if (GameCanvas.pointerTapped)
		{
			this.dragging = false;
			if (Math.abs(GameCanvas.pointerPressY - GameCanvas.pointerY) < 10
					&& GameCanvas.pointerInRect(0, 50, GameCanvas.screenWidth, GameCanvas.screenHeight - 50 - BaseScreen.commandBarHeight))
			{
				int index = (GameCanvas.pointerY - 50 + this.scrollOffset) / 40;
				if (index >= 0 && index < this.notices.size())
				{
					if (index == this.selectedIndex)
						this.centerCommand.action.execute();
					else
						this.select(index);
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
		Fonts.titleFont.drawString(g, "TIN NH\u1eaeN", GameCanvas.screenWidth / 2, 3, 17);
		g.setColor(1407674);
		g.fillRect(0, 25, GameCanvas.screenWidth, 25);
		if (this.notices.isEmpty())
			Fonts.normalFont.drawString(g, "Kh\u00f4ng c\u00f3 tin nh\u1eafn", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 2);
		g.setClip(0, 50, GameCanvas.screenWidth, GameCanvas.screenHeight - 50 - BaseScreen.commandBarHeight);
		g.translate(0, 50 - this.scrollOffset);
		for (int i = 0; i < this.notices.size(); i++)
		{
			int y = i * 40;
			if (y + 40 < this.scrollOffset || y > this.scrollOffset + GameCanvas.screenHeight)
				continue;
			Notice notice = (Notice) this.notices.elementAt(i);
			if (i == this.selectedIndex)
			{
				g.setColor(0xffd200);
				g.fillRect(0, y, GameCanvas.screenWidth, 40);
			}
			Fonts.highlightFont.drawString(g, notice.sender, 5, y + 3, 0);
			Fonts.normalFont.drawString(g, notice.text, 5, y + 21, 0);
		}
		g.translate(0, -(50 - this.scrollOffset));
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		super.paint(g);
	}
}
