/*
 * Lets the player spread unallocated points over five stats. attach snapshots the player's points
 * into pendingPoints and copies startValues into allocated. Key presses and taps then move single
 * points between TerrainMidlet.player.points and the selected row, with spent tracking each row's
 * share. The number dialog writes a whole row at once through setAllocation. The player's points
 * change live, so commit writes the snapshot back and subtracts spent from every row.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AbilityScreen extends SlidePanel
{
    public static AbilityScreen instance;
    /**
     * One label per stat row, indexed 0 to 4 like allocated, spent and both flag arrays.
     */
    private static String[] labels = 
    {
        Strings.abilityLabel0(), 
        Strings.abilityLabel1(), 
        Strings.abilityLabel2(), 
        Strings.abilityLabel3(),
        Strings.abilityLabel4()
    };
    /**
     * Sheet of 16x16 icons stacked vertically; row i is cut at y = i << 4, so row 3 starts at y
     * 48.
     */
    public static Image abilityIcon;
    /**
     * Per row, 1 draws the right-hand arrow; set for every row while points remain and cleared for
     * every row once points reach 0.
     */
    byte[] refreshFlags;
    /**
     * Per row, 1 means the value is above its base: the value uses valueFont and gets the
     * left-hand arrow.
     */
    byte[] increasedFlags;
    private short pendingPoints;
    /**
     * Displayed value per row, kept equal to startValues plus spent.
     */
    private short[] allocated;
    private short[] spent;
    private MenuItem resetCommand;
    private MenuItem confirmCommand;
    /**
     * Row index 0 to 4; keys wrap it and taps clamp it.
     */
    private int selectedRow;
    private static Image arrowIcon;

    @Override
    public final void attach(BaseScreen parent)
    {
        // The parent must be attached before the state below is rebuilt from the player profile.
        super.attach(parent);
        GameCanvas.sprites.removeAllElements();
        // Snapshot taken before any change, so commit can return to exactly this count.
        pendingPoints = TerrainMidlet.player.points;
        for (int i = 0; i < 5; i++)
        {
                this.allocated[i] = TerrainMidlet.player.startValues[i];
                this.increasedFlags[i] = 0;
        }

        // Starts a fresh array, so the array a caller got from getSpent before this call is no
        // longer the screen's.
        this.spent = new short[5];
        PlayerProfile player = TerrainMidlet.player;
        // The sign comes from the number itself when negative: level 3 with score 40 gives "Lvl
        // 3+40%", and score -12 gives "Lvl 3-12%".
        this.caption = "Lvl " + player.level + (player.score < 0 ? "" : "+") + player.score + "%";

        // With no points the refresh flags keep whatever values they held before.
        if (TerrainMidlet.player.points > 0)
                for (int i = 0; i < 5; i++)
                        this.refreshFlags[i] = 1;
    }

	/**
	 * Hands out the live array, so writes through it change this screen's allocation state.
	 */
	static short[] getSpent(AbilityScreen ability)
    {
		return ability.spent;
    }

	static void setPendingPoints(AbilityScreen ability, short pending)
    {
		ability.pendingPoints = pending;
    }
    
    public AbilityScreen()
    {
        this.selectedRow = 0;
        this.allocated = new short[5];
        this.spent = new short[5];
        this.refreshFlags = new byte[5];
        this.increasedFlags = new byte[5];
        // Centres the 130-pixel row column that paint highlights.
        this.offsetX = (GameCanvas.screenWidth / 2 - 65);

        // Touch screens get a taller panel (185 instead of 170) for their 30-pixel row spacing.
        this.index = (GameCanvas.screenHeight - commandBarHeight) / 2 - 90; 
        this.count = 170;
        if (GameCanvas.hasPointerEvents)
        {
                this.count = 185;
        }

        this.rightCommand = new MenuItem(Strings.backLabel(), new ResetBufferCommand(this));

        // Confirm and reset are held here and only installed as soft commands by update.
        this.confirmCommand = new MenuItem(Strings.confirmLabel(), new ConfirmDeleteCommand(this));

        this.resetCommand = new MenuItem(Strings.resetLabel(), new StopMusicAction(this));

        this.caption = "";
        // Must be set before computeHeight runs.
        this.rows = (GameCanvas.hasPointerEvents ? 4 : 3);
        computeHeight();
    }

    // Restores the points held on opening and drops the unconfirmed allocations.
    public final void commit()
    {
        TerrainMidlet.player.points = pendingPoints; 
        // When the snapshot is 0 the loop is skipped, so allocated, spent and the flags keep their
        // values.
        if (pendingPoints != 0)
                for (int i = 0; i < 5; i++)
						{
							// Subtracting spent returns each row to its base, because allocated
							// always equals base plus spent.
							allocated[i] -= spent[i];
			                spent[i] = 0;
			                increasedFlags[i] = 0;
			                refreshFlags[i] = 1;
						}
    }

    /**
     * Moves one point from the player's pool into the selected row. With points 2 and a row at 5,
     * one call leaves points 1, the row at 6 and spent 1. Once the pool is empty, only the refresh
     * arrows are cleared.
     */
    private void increment()
    {
        if (TerrainMidlet.player.points > 0)
						{
							spent[selectedRow] += 1;
							TerrainMidlet.player.points -= 1;
							allocated[selectedRow] += 1;
							increasedFlags[selectedRow] = 1;
						}
        if (TerrainMidlet.player.points == 0)
                for (int i = 0; i < 5; i++)
                        this.refreshFlags[i] = 0;
    }

    /**
     * Sets the row's spend directly and clamps value to 0..max, where max is the dialog's limit of
     * points plus spent. With spent 2, points 3 and value 5, delta is 3: spent becomes 5, the row
     * becomes base + 5, points drops to 0 and every refresh flag clears. Lowering to 0 gives delta
     * -5 and returns those points. The dialog is closed even when nothing changed.
     */
    final void setAllocation(int index, int value, short max)
    {
        if (value < 0)
                value = 0;

        if (value > max)
                value = max;

        short delta = (short)(value - this.spent[index]);
        if (delta != 0)
						{
							short base = TerrainMidlet.player.startValues[index];
							this.spent[index] = (short)value;
							this.allocated[index] = (short)(base + value);
							TerrainMidlet.player.points = (short)(TerrainMidlet.player.points - delta);
							this.increasedFlags[index] = (byte)((value > 0) ? 1 : 0);
			                for (int i = 0; i < 5; i++)
			                {
			                    this.refreshFlags[i] = (byte)((TerrainMidlet.player.points > 0) ? 1 : 0);
			                }
						}

        GameCanvas.clearDialog();
    }

    /**
     * Returns one point from the selected row to the pool, but never below its base. With base 4
     * and the row at 5, one call makes it 4 and adds a point. Reaching base clears the row's
     * increased mark.
     */
    private void decrement()
    {
        short base = TerrainMidlet.player.startValues[selectedRow];

        if (allocated[selectedRow] > base)
						{
							this.spent[this.selectedRow] = (short)(this.spent[this.selectedRow] - 1);
							TerrainMidlet.player.points = (short)(TerrainMidlet.player.points + 1);
							this.allocated[this.selectedRow] = (short)(this.allocated[this.selectedRow] - 1);
							this.refreshFlags[this.selectedRow] = 1;
						}

        if (allocated[selectedRow] == base)
                increasedFlags[selectedRow] = 0;

        // The pool is non-empty after a successful decrement, so every row shows its add arrow
        // again.
        if (TerrainMidlet.player.points > 0)
                for (int i = 0; i < 5; i++)
                        this.refreshFlags[i] = 1;
    }

    /**
     * Draws a 102x17 frame around a 100x15 track. The fill width is player.score in pixels, so a
     * score of 40 covers 40 of the 100 inner pixels. The text is placed at x + 51, the frame's
     * middle.
     */
    public static void drawExpBar(Graphics g, int x, int y)
    {
        PlayerProfile player = TerrainMidlet.player;

        g.setColor(1521982);
        g.fillRect(x, y, 102, 17);

        g.setColor(2378093);
        g.fillRect(x + 1, y + 1, 100, 15);

        g.setColor(16767817);
        g.fillRect(x + 1, y + 1, player.score, 15);

        Fonts.smallFont.drawString(g, player.timeSpent + "/" + player.totalScore, x + 51, y, 2);
    }

    @Override
    public final void paint(Graphics g)
    {
        super.paint(g);
        PlayerProfile player = TerrainMidlet.player;
        int heightUnit = 18;
        // Key devices get the experience bar and an 18-pixel highlight band on the selected row.
        // Touch devices shift everything by (-15, -33) and space rows 30 pixels apart.
        if (!GameCanvas.hasPointerEvents)
						{
			    	        drawExpBar(g, GameCanvas.centerX - 50, this.index + 28);
			    	        g.setColor(4156571);
			    	        g.fillRect(this.offsetX - 1, this.index + 56 + this.selectedRow * 18, 130, 18);
						}
        else
        				{
        					g.translate(-15, -33);
        					heightUnit = 30;
        				}
        // Touch layout moves the value box right by 15 and pushes the two arrows a further 10
        // pixels apart.
        byte dxDelta = (byte)(GameCanvas.hasPointerEvents ? 15 : 0);
        byte dxY = (byte)(GameCanvas.hasPointerEvents ? 10 : 0);
        for (int i = 0; i < 5; i++)
						{

							GameUtil.drawImageRegion(g, abilityIcon, 0, i << 4, 16, 16, 0, this.offsetX, this.index + 57 + i * heightUnit, 0);
		            if (!GameCanvas.hasPointerEvents)
							{
								if (i == selectedRow) 
									Fonts.highlightFont.drawString(g, labels[i], this.offsetX + 25, this.index + 58 + i * heightUnit, 0);
								else Fonts.plainFont.drawString(g, labels[i], this.offsetX + 25, this.index + 58 + i * heightUnit, 0);
							} else Fonts.plainFont.drawString(g, labels[i], this.offsetX + 25, this.index + 58 + i * heightUnit, 0);
		            short stat = allocated[i];
		            g.setColor(1521982);
		            g.fillRect(this.offsetX + 98 + dxDelta, this.index + 57 + i * heightUnit, 30, 16);

		            if (increasedFlags[i] == 1) Fonts.valueFont.drawString(g, String.valueOf(stat), this.offsetX + 113 + dxDelta, this.index + 57 + i * heightUnit, 3);
		            else Fonts.highlightFont.drawString(g, String.valueOf(stat), this.offsetX + 113 + dxDelta, this.index + 57 + i * heightUnit, 3);

		            // Anchor 24 is TOP|RIGHT, so the arrow's right edge sits just left of the
		            // value box.
		            if (increasedFlags[i] == 1) g.drawImage(arrowIcon, this.offsetX + 96 + dxDelta - dxY, this.index + 62 + i * heightUnit, 24);
		            if (refreshFlags[i] == 1) GameUtil.drawImageRegion(g, arrowIcon, 0, 0, 4, 7, 2, this.offsetX + 130 + dxDelta + dxY, this.index + 62 + i * heightUnit, 0);
						}
        // Undoes only the vertical part of the touch translation; the -15 horizontal shift still
        // applies to the points label below.
        g.translate(0, -g.getTranslateY());
        byte pointsDx = (byte)(GameCanvas.hasPointerEvents ? 15 : 0);
        Fonts.smallFont.drawString(g, "Point: " + player.points, this.offsetX + 61 - pointsDx, this.index + 57 + 90 + 2 + pointsDx, 3);

        paintBase(g);
    }

    @Override
    public final void handleInput()
    {
        // By their effect, flag 2 moves the selection up, 8 moves it down, 4 removes a point and 6
        // adds one. Each flag is cleared so one press acts once.
        if (GameCanvas.keyDownFlags[2])
						{
				            GameCanvas.keyDownFlags[2] = false;
				            this.selectedRow -= 1;
				            if (this.selectedRow < 0)
				            {
				                this.selectedRow = 4;
				            }
				        }

        if (GameCanvas.keyDownFlags[8])
				        {
				            GameCanvas.keyDownFlags[8] = false;
				            this.selectedRow += 1;
				            if (this.selectedRow > 4)
						            {
				                this.selectedRow = 0;
						            }
				        }

        if (GameCanvas.keyDownFlags[4])
						{
				            GameCanvas.keyDownFlags[4] = false;
            	decrement();
						}

        if (GameCanvas.keyDownFlags[6])
						{
				            GameCanvas.keyDownFlags[6] = false;
            	increment();
						}

        if (GameCanvas.pointerTapped)
						{
							// a tap on a value box opens the number entry dialog for that row
					        for (int i = 0; i < 5; i++)
					                if (GameCanvas.pointerInRect(this.offsetX - 15 + 98 + 15, this.index + 57 - 33 + i * 30, 30, 16))
									{
										this.selectedRow = i;
										// The limit is the pool plus what this row already holds;
										// with points 3 and spent 2 the prompt reads "(0-5)" and
										// is prefilled with 2.
										short available = (short)(TerrainMidlet.player.points + this.spent[i]);
				
										GameCanvas.mapScreen.show(labels[i] + " (0-" + available + ")", new ApplyValueCommand(this, i, available),
														new CloseDialogCommand(), 1);
				
										int value = this.spent[i];
										GameCanvas.mapScreen.panel.setText(String.valueOf(value));
				
										GameCanvas.activeScreen = GameCanvas.mapScreen;
										// Returning here skips super.handleInput while the dialog
										// takes over.
										return;
									}

							// Rows are 25 pixels apart in tap space, offset by 20: a tap at index +
							// 70 gives (70 - 20) / 25 = row 2.
							this.selectedRow = ((GameCanvas.pointerY - this.index - 20) / 25);
					        if (this.selectedRow < 0) this.selectedRow = 0;

					        if (this.selectedRow > 4) this.selectedRow = 4;

					        // The minus hit box sits at offsetX + 70 and the plus box at offsetX + 130, both
					        // 30 pixels square on the chosen row.
					        if (GameCanvas.pointerInRect(this.offsetX + 70, this.index + 25 + this.selectedRow * 25, 30, 30))
									decrement();
					        if (GameCanvas.pointerInRect(this.offsetX + 130, this.index + 25 + this.selectedRow * 25, 30, 30))
									{
										new StringBuffer("[fo] UP Select= ").append(this.selectedRow);
										increment();
									}
						}

       super.handleInput();
    }

    @Override
    public final void update()
    {
       super.update();

        GameState.effects.update();
        // Confirm and reset are offered only while the pool is not negative; otherwise both soft
        // keys are removed.
        if (TerrainMidlet.player.points >= 0)
						{
							this.leftCommand = this.confirmCommand;
							this.centerCommand = this.resetCommand;
						} else {
							this.leftCommand = null;
							this.centerCommand = null;
						}
    }
    
    static
        {
        	// images stay null when loading fails
        	try
        	{
        		abilityIcon = Image.createImage("/item/ability.png");
        		arrowIcon = Image.createImage("/map/arrow1.png");
        	} 
        	catch (Exception ex) { }
        }

}
