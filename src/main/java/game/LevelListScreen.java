/*
 * Shows level records as a scrollable list of fixed 50 px rows with number, title, best time and
 * score, and attempt count. A -1 in bestTime or bestScore means that value is absent. setLevels
 * must come before onShow, which builds the softkeys from the selected record. The left command
 * depends on which bests exist: both give a two-item menu, and one gives that single action.
 * Scrolling uses the same scrollTarget/scrollOffset easing and drag handling as the mission list,
 * with fixed row sizes.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class LevelListScreen extends BaseScreen
{
	public static LevelListScreen instance;

	/**
	 * Stays null until setLevels; updateCommands reads it through getSelectedLevel.
	 */
	private Vector levels;
	private int scrollTarget;
	private int scrollOffset;
	private int scrollStep;
	private int maxScroll;
	private int selected;
    
    private int savedScroll = 0;
    private boolean dragging = false;

	public final LevelRecord getSelectedLevel() {
		return (LevelRecord)levels.elementAt(selected);
	}
	
	private void updateCommands()
    {
        // Both items are created on every call, even if they go unused.
        MenuItem gotoItem = new MenuItem(Strings.playLabel(), new ConfirmCommand(this));
        MenuItem chartItem = new MenuItem(Strings.showList(), new ShowListAction(this));

        // When both bests are -1, there is no left command.
        if (getSelectedLevel().bestTime != -1 && getSelectedLevel().bestScore != -1)
            leftCommand = new MenuItem("Menu", new TwoItemMenuTaskB(gotoItem, chartItem));
        else if (getSelectedLevel().bestTime != -1)
            leftCommand = gotoItem;
        else if (getSelectedLevel().bestScore != -1)
            leftCommand = chartItem;
        else
            leftCommand = null;
        
        rightCommand = new MenuItem(Strings.back(), new BackToLobbyCommand());
    }

	public final void setLevels(Vector vLevels) {
        levels = vLevels;
        // For example, 8 levels, screenHeight 320 and commandBarHeight 20 give
        // 400 - 280 + 10 = 130, clamped to 0 when negative.
        maxScroll = vLevels.size() * 50 - (GameCanvas.screenHeight - (BaseScreen.commandBarHeight + BaseScreen.commandBarHeight)) + 10;
        if (maxScroll < 0)
            maxScroll = 0;
	}

	@Override
	public final void onShow() {
		super.onShow();
        updateCommands();
        GameCanvas.clearDialog();
	}

	@Override
	public final void paint(Graphics g) {
		
        // draw default background
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        Backdrop.drawBackground(g);
        
        // overlay effect
        CloudLayer.paint(g);
        int tileX;
        for (tileX = 0; tileX <= GameCanvas.screenWidth; tileX += 32)
            g.drawImage(RoomScene.tileImage, tileX, GameCanvas.screenHeight - 62, 0);
        Fonts.titleFont.drawString(g, Strings.levelListTitle(), 10, 3, 0);
        g.translate(0, 30);
        g.setClip(0, 1, GameCanvas.screenWidth, GameCanvas.screenHeight - 25 - BaseScreen.commandBarHeight);
        g.translate(0, -scrollOffset);
        int rowY = 0;
        for (int i = 0; i < levels.size(); i++)
        {
            if (i == selected)
            {
                g.setColor(0xffd200);
                // 49 px leaves a 1 px gap between highlighted rows.
                g.fillRect(0, rowY, GameCanvas.screenWidth, 49);
            }
            // Only the row top is tested, with a strict >. At scrollOffset 0 the bound is -30, so
            // row 0 draws.
            if (i * 50 > -g.getTranslateY() && i * 50 < (-g.getTranslateY() + GameCanvas.screenHeight))
            {
                LevelRecord level = (LevelRecord)levels.elementAt(i);
                Fonts.normalFont.drawString(g, "Level: " + level.number + ": " + level.title, 5, rowY, 0);
                String levelInfo = Strings.infoLabel() + ": ";
                // With both bests the parts are joined by " - "; otherwise only the present one is
                // appended, or none.
                if (level.bestTime != -1 && level.bestScore != -1)
                    levelInfo += GameUtil.formatThousands(level.bestTime) + " " + Strings.timeUnit() + " - " +
                            GameUtil.formatThousands(level.bestScore) + " " + Strings.scoreUnit();
                else
                {
                    if (level.bestTime != -1)
                        levelInfo += GameUtil.formatThousands(level.bestTime) + " " + Strings.timeUnit();
                    if (level.bestScore != -1)
                        levelInfo += GameUtil.formatThousands(level.bestScore) + " " + Strings.scoreUnit();
                }
                Fonts.smallFont.drawString(g, levelInfo, 5, rowY + 18, 0);
                Fonts.smallFont.drawString(g, Strings.attemptsLabel() + ": " + level.attempts + " " + Strings.timesUnit(),
                        5, rowY + 18 + 16, 0);
            }
            rowY += 50;
        }
        super.paint(g);
	}

	@Override
	public final void updateScroll() {
        if (scrollOffset != scrollTarget)
        {
            // Quarter-gap easing; a positive gap under 4 px leaves a step of 0.
            scrollStep = (scrollTarget - scrollOffset) >> 2;
            scrollOffset += scrollStep;
        }
	}

	@Override
	public final void update() {
		// call this to update animations
        CloudLayer.update();
        updateScroll();
	}

	@Override
	public final void handleInput() {
		super.handleInput();

        boolean selChanged = false;
        if (GameCanvas.keyDownFlags[8])
        {
            GameCanvas.keyDownFlags[8] = false;
            selected++;
            if (selected == levels.size())
                selected = 0;
            selChanged = true;
        }
        else
        if (GameCanvas.keyDownFlags[2])
        {
            GameCanvas.keyDownFlags[2] = false;
            selected--;
            if (selected < 0)
                selected = levels.size() - 1;
            selChanged = true;
        }
        
        // scroll
        if (selChanged)
        {
            // Centres using 2 * commandBarHeight, e.g. selected 5, centerY 160, commandBarHeight 20 give
            // 250 - 120 = 130.
            scrollTarget = selected * 50 - (GameCanvas.centerY - 2 * BaseScreen.commandBarHeight);
            if (scrollTarget < 0)
                scrollTarget = 0;
            if (scrollTarget > maxScroll)
                scrollTarget = maxScroll;
            // jump straight there when wrapping to either end
            if (selected == levels.size() - 1 || selected == 0)
                scrollOffset = scrollTarget;
            // Commands follow the selection because they depend on that record's bests.
            updateCommands();
        }
        
        
        // touch
        if (GameCanvas.pointerDown)
        {
            // start dragging
            if (!dragging)
            {
                savedScroll = scrollOffset;
                dragging = true;
            }
            // drag
            scrollTarget = savedScroll + (GameCanvas.pointerPressY - GameCanvas.pointerY);
            if (scrollTarget > maxScroll)
                scrollTarget = maxScroll;
            if (scrollTarget < 0)
                scrollTarget = 0;
        }
        if (GameCanvas.pointerTapped)
        {
            dragging = false;
            int dy = GameCanvas.pointerPressY - GameCanvas.pointerY;
            if (GameCanvas.pointerInRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - BaseScreen.commandBarHeight) && Math.abs(dy) < 10)
            {
                int clipStartY = 30;
                // Uses the drawn list top (30 px) and the drawn scrollOffset with 50 px rows, e.g.
                // scrollOffset 50 and pointerY 130 give 150 / 50 = 3.
                // A tap above the first row (on the title) is no row, so it runs nothing.
                int index = BaseScreen.rowAt(scrollOffset + GameCanvas.pointerY - clipStartY, 50);
                // tapping the already selected row runs its command
                if (index == selected)
                {
                    if (leftCommand != null)
                        leftCommand.action.execute();
                    else
                    if (centerCommand != null)
                        centerCommand.action.execute();
                }
                selected = index;
                if (selected < 0)
                    selected = 0;
                if (selected >= levels.size())
                    selected = levels.size() - 1;
                // Refreshed after a tap so the softkeys match the newly clamped selection.
                updateCommands();
            }
        }
	}
}
