/*
 * Shows level thumbnails in a scrollable grid whose layout onShow computes from the screen width
 * and the number of levels in the current mode. Arrow keys move selectedIndex with wrap-around,
 * and clampScroll turns the selection into a target scroll that updateScroll eases toward; pointer
 * drags set the target directly. Selection and layout live in static fields shared across
 * instances. reversed picks which part of the level list is shown and offsets indexes into
 * DataTable and RoomScene.mapImages.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class LevelSelectScreen extends BaseScreen
{
	public static LevelSelectScreen instance;
	private int targetScroll;
	private int scrollY;
	private int scrollVelocity;
	private int scrollDelta;
	private int maxScroll;
	/**
	 * Eases scrollY toward targetScroll. Four times the gap is added to a velocity accumulator,
	 * scrollY moves by its sixteenths, and only the low four bits are kept; a gap of 20 adds 80,
	 * moves 5 and keeps 0, so each step covers about a quarter of the distance.
	 */
	@Override
	public final void updateScroll()
	{
		if (this.scrollY != this.targetScroll)
		{
			this.scrollDelta = this.targetScroll - this.scrollY << 2;
			this.scrollVelocity += this.scrollDelta;
			this.scrollY += this.scrollVelocity >> 4;
			this.scrollVelocity &= 0xf;
		}
	}
	private int columns;
	private int gridX;
	private int rows;
	private int gridY;
	/**
	 * Static layout state shared by all instances; columnX is sized for every level so any mode's
	 * count fits.
	 */
	private static int levelCount = DataTable.count;
	private static int selectedIndex = 0;
	private static int[] columnX = new int[DataTable.count];
	private static int centerX;
	private static int cellWidth = 100;
	private static int thumbWidth = 80;
	private static int thumbHeight = 50;
	private static int[] offsets;
	private int totalLevels;
	public boolean reversed;
	private int savedScroll = 0;
	private boolean dragging = false;

	@Override
	public final void onShow()
	{
		// In reversed mode only RoomScene.levelIndexes.length levels are shown; otherwise the
		// remaining DataTable.count minus that many are shown.
		this.totalLevels = this.reversed ? RoomScene.levelIndexes.length : DataTable.count - RoomScene.levelIndexes.length;
		new StringBuffer("M: ").append(this.totalLevels);
		levelCount = this.totalLevels;
		// Columns are 90 pixels wide, and gridX centres them plus 40 to reach the first cell's
		// centre; width 240 gives 2 columns and gridX 70.
		this.columns = GameCanvas.screenWidth / 90;
		this.gridX = (GameCanvas.screenWidth - this.columns * 90 >> 1) + 40;
		GameState.camera = new Camera();
		for (int i = 0; i < levelCount; i++)
		{
			columnX[i] = i * cellWidth;
		}
		centerX = GameCanvas.screenWidth >> 1;
		// The selection starts at the middle level.
		selectedIndex = levelCount / 2;
		this.gridY = (centerX - columnX[selectedIndex]) / 2;
		if (offsets == null)
		{
			int[] flags = new int[3];
			flags[1] = 1;
			flags[2] = 1;
			offsets = new int[]{ -50, 100, 190 };
			int[] deltas = new int[3];
			deltas[0] = -20;
			deltas[2] = 130;
		}
		this.centerCommand = new MenuItem(Strings.openLabel(), new CloseDialogAction(this));
		this.rightCommand = new MenuItem(Strings.backLabel(), new OpenMenuCommand());
		// Visible height above the soft-key bar, which bounds the scroll range.
		this.gridY = GameCanvas.screenHeight - (5 + commandBarHeight);
		// Rows round up, so 7 levels in 2 columns give 4 rows. maxScroll is rows*57+40 minus the
		// visible height, floored at 0; 4 rows with gridY 280 give 0.
		this.rows = this.totalLevels / this.columns;
		if (this.totalLevels % this.columns != 0)
		{
			this.rows++;
		}
		this.maxScroll = this.rows * 57 + 40 - this.gridY;
		if (this.maxScroll < 0)
		{
			this.maxScroll = 0;
		}
		clampScroll();
		super.onShow();
	}

	/**
	 * Sends the shown index plus the reversed-mode offset through Game as a filter byte,
	 * so it indexes the full level list.
	 */
	protected final void selectLevel()
	{
		GameCanvas.showCancelDialog(Strings.exitPrompt());
		int offset = this.reversed ? DataTable.count - RoomScene.levelIndexes.length : 0;
		if (selectedIndex < this.totalLevels)
		{
			int index = offset + selectedIndex;
			if (selectedIndex != -1)
			{
				Game.getInstance().sendFilter((byte) index);
				GameCanvas.showInfoDialog(Strings.selectPrompt());
			}
		}
	}

	@Override
	public final void paint(Graphics g)
	{
		Backdrop.drawBackdrop(g);
		// Thumbnails are clipped below the 20-pixel header and shifted up by scrollY; cell centres
		// are 90 apart horizontally and 57 vertically, starting 60 down.
		g.setClip(0, 20, GameCanvas.screenWidth, GameCanvas.screenHeight - 20);
		g.translate(0, -this.scrollY);
		int offset = this.reversed ? DataTable.count - RoomScene.levelIndexes.length : 0;
		for (int i = 0; i < this.totalLevels; i++)
		{
			int col = i % this.columns;
			int row = i / this.columns;
			int cellX = col * 90 + this.gridX;
			int cellY = row * 57 + 60;
			if (i == selectedIndex)
			{
				g.setColor(0x3838c2);
				g.fillRect(cellX - (thumbWidth >> 1) - 5, cellY - (thumbHeight >> 1) - 5, thumbWidth + 10, thumbHeight + 10);
			}
			g.setColor(0xffffff);
			g.fillRect(cellX - (thumbWidth >> 1) + 1, cellY - (thumbHeight >> 1) + 1, thumbWidth - 2, thumbHeight - 2);
			// Thumbnails that are missing, or whose index throws, are skipped without drawing.
			try
			{
				if (RoomScene.mapImages[i + offset] != null)
				{
					g.drawImage(RoomScene.mapImages[i + offset], cellX, cellY, 3);
					g.drawImage(RoomScene.frameImage, cellX, cellY, 3);
				}
			}
			catch (Exception e)
			{
			}
		}
		// Clip and translation are reset before the header bar so it stays fixed while the grid
		// scrolls.
		g.setClip(0, 0, 1000, 1000);
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setColor(0x114cbb);
		g.fillRect(0, 0, GameCanvas.screenWidth, 20);
		if (selectedIndex >= 0)
		{
			// The header numbers levels from 1 and looks up the name with the same mode offset as
			// the thumbnails.
			Fonts.header.drawString(g, selectedIndex + 1 + ". " + DataTable.names[selectedIndex + offset], GameCanvas.screenWidth >> 1, 2, 2);
		}
		super.paint(g);
	}

	/**
	 * Sets targetScroll so the selected row's centre sits near mid-screen above the bar, bounded
	 * to 0 through maxScroll. At the first or last level, scrollY jumps there at once so a wrap
	 * does not animate across the whole list.
	 */
	private void clampScroll()
	{
		this.targetScroll = selectedIndex / this.columns * 57 + 60 - (GameCanvas.screenHeight / 2 - commandBarHeight);
		if (this.targetScroll > this.maxScroll)
		{
			this.targetScroll = this.maxScroll;
		}
		if (this.targetScroll < 0)
		{
			this.targetScroll = 0;
		}
		if (selectedIndex == this.totalLevels - 1 || selectedIndex == 0)
		{
			this.scrollY = this.targetScroll;
		}
	}

	@Override
	public final void handleInput()
	{
		try
		{
			super.update();
			// Up and down move a whole row; passing either end wraps to the last or first level
			// rather than staying in the same column.
			if (GameCanvas.keyDownFlags[2])
			{
				selectedIndex -= this.columns;
				if (selectedIndex < 0)
				{
					selectedIndex = this.totalLevels - 1;
				}
				clampScroll();
			}
			if (GameCanvas.keyDownFlags[8])
			{
				selectedIndex += this.columns;
				if (selectedIndex > this.totalLevels - 1)
				{
					selectedIndex = 0;
				}
				clampScroll();
			}
			// Left and right step one level, wrapping at levelCount, which onShow sets equal to
			// totalLevels.
			if (GameCanvas.keyDownFlags[4])
			{
				selectedIndex--;
				if (selectedIndex < 0)
				{
					selectedIndex = levelCount - 1;
				}
				this.gridY = (centerX - columnX[selectedIndex]) / 2;
				clampScroll();
			}
			if (GameCanvas.keyDownFlags[6])
			{
				selectedIndex++;
				if (selectedIndex >= levelCount)
				{
					selectedIndex = 0;
				}
				this.gridY = (centerX - columnX[selectedIndex]) / 2;
				clampScroll();
			}
			handleSoftkeys();
			// While pressed, the target follows the drag distance from the scroll saved when the
			// press began, kept within 0 through maxScroll.
			if (GameCanvas.pointerDown)
			{
				if (!this.dragging)
				{
					this.savedScroll = this.scrollY;
					this.dragging = true;
				}
				this.targetScroll = this.savedScroll + (GameCanvas.pointerPressY - GameCanvas.pointerY);
				if (this.targetScroll < 0)
				{
					this.targetScroll = 0;
				}
				int maxScroll = this.maxScroll;
				if (this.targetScroll > maxScroll)
				{
					this.targetScroll = maxScroll;
				}
			}
			if (GameCanvas.pointerTapped)
			{
				this.dragging = false;
				// A release after moving 10 pixels or more counts as a drag and selects nothing.
				if (Math.abs(GameCanvas.pointerPressY - GameCanvas.pointerY) >= 10)
				{
					return;
				}
				int top = commandBarHeight + 5;
				// The tapped cell comes from the 90-by-57 grid and the current scroll. Tapping the
				// cell already selected runs the action command, or the back command when there is
				// none.
				int tapX = GameCanvas.pointerX - (this.gridX - 40);
				int row = (this.targetScroll + GameCanvas.pointerY - top) / 57;
				int newIndex = tapX < 0 || tapX >= this.columns * 90 ? this.totalLevels : row * this.columns + tapX / 90;
				// A tap on the 20 px header bar drawn over the grid, like one beside its columns, is
				// no cell.
				if (GameCanvas.pointerY < 20)
				{
					newIndex = this.totalLevels;
				}
				if (newIndex == selectedIndex)
				{
					if (this.centerCommand != null)
					{
						this.centerCommand.action.execute();
					}
					else if (this.rightCommand != null)
					{
						this.rightCommand.action.execute();
					}
				}
				selectedIndex = newIndex;
				if (selectedIndex < 0)
				{
					selectedIndex = 0;
				}
				if (selectedIndex < this.totalLevels)
				{
					return;
				}
				selectedIndex = -1;
			}
		}
		catch (Exception e)
		{
			// Any exception ends this frame's input handling without rethrowing.
			return;
		}
	}

	/**
	 * Each frame the scroll takes one easing step.
	 */
	@Override
	public final void update()
	{
		this.updateScroll();
	}
}
