/*
 * Shows a scrollable list of missions, each row holding a title, a progress bar with a count, a
 * description and a completion icon. setMissions must run before painting or input, because it
 * fixes rowHeight and maxScroll and picks the left command for the current row. handleInput turns
 * key moves and drags into scrollTarget. updateScroll runs each frame from update and eases
 * scrollOffset toward that target, and paint translates the list by scrollOffset. The left command
 * is a claim action only while the selected mission is completed.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MissionScreen extends BaseScreen
{
	public static MissionScreen instance;

	/**
	 * Starts empty and is replaced by setMissions; getSelectedMission indexes it with selected, so
	 * the list must hold at least one mission before that call.
	 */
	private Vector missions = new Vector();
	/**
	 * Pixel offset the list should reach, kept within 0..maxScroll by handleInput.
	 */
	private int scrollTarget;
	/**
	 * Offset actually drawn; it trails scrollTarget through updateScroll.
	 */
	private int scrollOffset;
	private int scrollStep;
    private int maxScroll;
	private int selected;
	private int rowHeight;
    
    /**
     * scrollOffset captured when a drag begins, so the drag distance is added to the position at
     * press time instead of piling up frame after frame.
     */
    private int savedScroll = 0;
    private boolean dragging = false;
    /**
     * Pointer x at drag start, compared on release to reject horizontal swipes.
     */
    private int dragStartX;
    
	public MissionScreen() {
		rightCommand = new MenuItem(Strings.back(), new BackgroundTickTask());
	}

	public final Mission getSelectedMission() {
		return (Mission)missions.elementAt(selected);
	}

	@Override
	public final void paint(Graphics g) {
		
		// draw default background
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		Backdrop.drawBackground(g);

		// overlay effect
		CloudLayer.paint(g);

        int tileX;
        // The <= lets one more tile cover a partial strip at the right edge; the strip sits 62 px
        // above the bottom.
        for (tileX = 0; tileX <= GameCanvas.screenWidth; tileX += 32)
            g.drawImage(RoomScene.tileImage, tileX, GameCanvas.screenHeight - 62, 0);
        g.setColor(1407674);
        g.fillRect(0, 25, GameCanvas.screenWidth, BaseScreen.commandBarHeight);
        Fonts.titleFont.drawString(g, "NHI\u1ec6M V\u1ee4", GameCanvas.screenWidth / 2, 3, 17);
        Fonts.headerFont.drawString(g, "Nhi\u1ec7m v\u1ee5", 10, 28, 0);
        Fonts.headerFont.drawString(g, "Ho\u00e0n th\u00e0nh", GameCanvas.screenWidth - 10, 28, 1);
        // Moves the origin below the 25 px title strip and the header row; the clip below also
        // leaves out 21 px at the bottom.
        g.translate(0, BaseScreen.commandBarHeight + 25);
        g.setClip(0, 1, GameCanvas.screenWidth, GameCanvas.screenHeight - 25 - 21 - BaseScreen.commandBarHeight);
        // After this, row i is drawn at i * rowHeight - scrollOffset relative to the list top.
        g.translate(0, -scrollOffset);
        int rowY = 0;
        for (int i = 0; i < missions.size(); i++)
        {
            // The highlight is filled before the visibility test, so the clip alone hides it for
            // off-screen rows.
            if (i == selected)
            {
                g.setColor(0xffd200);
                g.fillRect(0, rowY, GameCanvas.screenWidth, rowHeight);
            }
            // -g.getTranslateY() is scrollOffset minus the header offset. For example, with
            // scrollOffset 130, commandBarHeight 20 and rowHeight 65 the lower bound is 85, so row 1
            // (65..130) is still drawn.
            if (i * rowHeight + rowHeight > -g.getTranslateY() && i * rowHeight < (-g.getTranslateY() + GameCanvas.screenHeight))
            {
                Mission mission = (Mission)missions.elementAt(i);
                int barWidth;
                Fonts.normalFont.drawString(g, mission.title, 7, rowY + 10, 0);
                g.setColor(0x17393e);
                // Outer frame is 0x66 (102) by 0x11 (17) px around a 100 by 15 inner bar, so the
                // fill width can be read as a percentage.
                g.fillRect(5, rowY + 26, 0x66, 0x11);
                g.setColor(0x24496d);
                g.fillRect(6, rowY + 26 + 1, 100, 0xf);
                // For example, progress 3 of goal 4 gives 300 / 4 = 75 px; integer division
                // truncates.
                barWidth = (mission.progress * 100) / mission.goal;
                g.setColor(0xffdb49);
                g.fillRect(6, rowY + 26 + 1, barWidth, 0xf);
                Fonts.normalFont.drawString(g, mission.progress + "/" + mission.goal, 56, rowY + 26, 2);
                Fonts.normalFont.drawString(g, mission.description, 7, rowY + 43, 0);
                if (!mission.completed)
                    g.drawImage(BaseScreen.incompleteIcon, GameCanvas.screenWidth - 20, rowY + 32, Graphics.HCENTER | Graphics.VCENTER);
                else
                    g.drawImage(BaseScreen.completeIcon, GameCanvas.screenWidth - 20, rowY + 32, Graphics.HCENTER | Graphics.VCENTER);
            }
            rowY += rowHeight;
        }
        super.paint(g);
	}

	@Override
	public final void updateScroll() {
        if (scrollOffset != scrollTarget)
        {
            // Each frame moves a quarter of the remaining gap, e.g. 0 toward 200 steps 50, then
            // 37, then 28. A positive gap under 4 gives a step of 0, so the offset can rest up to
            // 3 px short.
            scrollStep = (scrollTarget - scrollOffset) >> 2;
            scrollOffset += scrollStep;
        }
	}

	@Override
	public final void update() {
		updateScroll();
        CloudLayer.update();
	}

	private void updateCommands()
    {
        // Rebuilt on every selection change so the claim action always belongs to the row now selected.
        if (getSelectedMission().completed)
            leftCommand = new MenuItem(Strings.claim(), new SendCommandTask(this));
        else
            leftCommand = null;
    }

	@Override
	public final void handleInput() {
		
		super.handleInput();

        // Only key moves set this, so taps and drags never re-centre the list.
        boolean selChanged = false;
        if (GameCanvas.keyDownFlags[8])
        {
            // Each flag is cleared once handled, so a single press moves the selection one row;
            // moving past the last row wraps to 0.
            GameCanvas.keyDownFlags[8] = false;
            selected++;
            if (selected == missions.size())
                selected = 0;
            selChanged = true;
            updateCommands();
        }
        else
        if (GameCanvas.keyDownFlags[2])
        {
            GameCanvas.keyDownFlags[2] = false;
            selected--;
            if (selected < 0)
                selected = missions.size() - 1;
            selChanged = true;
            updateCommands();
        }
		else if (GameCanvas.keyDownFlags[4])
        {
            // These two flags are consumed with no effect, so they do not linger for later frames.
            GameCanvas.keyDownFlags[4] = false;
        }
		else if (GameCanvas.keyDownFlags[6])
        {
            GameCanvas.keyDownFlags[6] = false;
        }

        // scroll
        if (selChanged)
        {
            // Puts the selected row near the middle. For example, selected 4, rowHeight 65,
            // centerY 160 and commandBarHeight 20 give 260 - 100 = 160 before clamping.
            scrollTarget = selected * rowHeight - (GameCanvas.centerY - 3 * BaseScreen.commandBarHeight);
            if (scrollTarget < 0)
                scrollTarget = 0;
            if (scrollTarget > maxScroll)
                scrollTarget = maxScroll;
            // jump straight there when wrapping to either end
            if (selected == missions.size() - 1 || selected == 0)
                scrollOffset = scrollTarget;
        }
        
        
        // touch
        if (GameCanvas.pointerDown)
        {
            // start dragging
            if (!dragging)
            {
                savedScroll = scrollOffset;
                dragging = true;
                dragStartX = GameCanvas.pointerX;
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
            // A tap ends any drag, so the next press records a new savedScroll.
            dragging = false;
            // ignore horizontal swipes
            if (Math.abs(GameCanvas.pointerX - dragStartX) > 50)
                return;
            int dy = GameCanvas.pointerPressY - GameCanvas.pointerY;
            // A tap counts only above the command bar and with under 10 px of vertical travel,
            // which separates taps from drags.
            if (GameCanvas.pointerInRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - BaseScreen.commandBarHeight) && Math.abs(dy) < 10)
            {
                int clipStartY = BaseScreen.commandBarHeight + 25;
                // Maps the tap to a row from the drawn list top and scrollOffset. For example,
                // scrollOffset 0, pointerY 100 and commandBarHeight 20 give (100 - 45) / 65 = 0.
                // A tap above the first row (on the title or header) is no row.
                int index = BaseScreen.rowAt(scrollOffset + GameCanvas.pointerY - clipStartY, rowHeight);
                // tapping the already selected row runs its command
                if (index == selected)
                {
                    if (leftCommand != null)
                        leftCommand.action.execute();
                    else
                    if (centerCommand != null)
                        centerCommand.action.execute();
                }
                // A tap below the last row or above the first is clamped to the nearest valid
                // index.
                selected = index;
                if (selected < 0)
                    selected = 0;
                if (selected >= missions.size())
                    selected = missions.size() - 1;
                updateCommands();
            }
        }
	}

	public final void setMissions(Vector vMissions) {
		missions = vMissions;
        rowHeight = 50 + 15;
        // Total list height minus the visible area, plus 10 px. For example, 10 missions,
        // screenHeight 320 and commandBarHeight 20 give 650 - 260 + 10 = 400; a
        // short list clamps to 0.
        maxScroll = missions.size() * rowHeight - (GameCanvas.screenHeight - (2 * BaseScreen.commandBarHeight + BaseScreen.commandBarHeight)) + 10;
        if (maxScroll < 0)
            maxScroll = 0;
		updateCommands();
	}
}
