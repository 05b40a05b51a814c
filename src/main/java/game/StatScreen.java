/*
 * Shows ten entries as a sliding horizontal carousel and lets the player select one, or see its
 * prices and info if it is locked. The constructor fills the static statValues from slots,
 * barValues and Checks.dataBuf, so those arrays must be set before the first instance is made.
 * attach builds an ItemSlots table for each entry. Left and right moves change selectedIndex and
 * place its neighbours beside it, then update slides every slot until the selection sits at the
 * centre. selectItem stores the chosen table on the player and returns to the parent screen.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StatScreen extends BaseScreen
{
    public static StatScreen instance;
    private BaseScreen parent;
    /**
     * The padding lines the values up; only the first label has a number appended in paint.
     */
    private static String[] statLabels = {Strings.statLabel0() + "          ", Strings.statLabel1() + "   ", Strings.statLabel2() + "  "};
    /**
     * Per entry: {slot value, bar value, dataBuf value}; entry 9's third value is always 0.
     */
    private static int[][] statValues = new int[10][];
    private static Image icon;
    /**
     * Static, so the selection persists across instances; it starts on entry 2.
     */
    public static int selectedIndex = 2;
    private int slotSpacing = GameCanvas.screenWidth / 2 - 50;
    /**
     * Current x of each entry; update moves all of them together by the same step.
     */
    private int[] slotX;
    private int targetX;
    private int slotCount = 10;
    public static int visibleSlots = 3;
    /**
     * Non-zero marks an entry as owned: no lock or prices, and the left command becomes select.
     */
    public static byte[] owned = new byte[10];
    public static int[] primaryPrices = new int[10];
    /**
     * A value of -1 means the entry has no second price; both the price text and the menu check
     * for it.
     */
    public static int[] secondaryPrices = new int[10];
    public static byte[] barValues;
    public static byte[] slots;
    private ItemSlots[] itemSlots = new ItemSlots[10];
    /**
     * True only on a frame where the selected slot is exactly at targetX; paint uses it to show
     * stats.
     */
    private boolean settled;

    static
    {
        icon = GameState.lockImage;
    }

    public StatScreen()
    {
        statValues[0] = new int[] { slots[0], barValues[0], Checks.dataBuf[0] };
        statValues[1] = new int[] { slots[1], barValues[1], Checks.dataBuf[1] };
        statValues[2] = new int[] { slots[2], barValues[2], Checks.dataBuf[2] };
        statValues[3] = new int[] { slots[3], barValues[3], Checks.dataBuf[3] };
        statValues[4] = new int[] { slots[4], barValues[4], Checks.dataBuf[4] };
        statValues[5] = new int[] { slots[5], barValues[5], Checks.dataBuf[5] };
        statValues[6] = new int[] { slots[6], barValues[6], Checks.dataBuf[6] };
        statValues[7] = new int[] { slots[7], barValues[7], Checks.dataBuf[7] };
        statValues[8] = new int[] { slots[8], barValues[8], Checks.dataBuf[8] };
        statValues[9] = new int[] { slots[9], barValues[9], 0 };
        this.rightCommand = new MenuItem(Strings.backLabel(), new UpdateTask(this));
        // With a 240-pixel screen, slotSpacing is 70, so x = 120 - 10 * 94 / 2 = -350 and slots
        // sit at -350, -280 and so on. update then slides them until the selection is centred.
        int x = (GameCanvas.screenWidth >> 1) - this.slotCount * (24 + this.slotSpacing) / 2;
        this.slotX = new int[this.slotCount];

        for (int i = 0; i < this.slotCount; i++)
        {
            this.slotX[i] = (x + i * this.slotSpacing);
        }

        this.targetX = (GameCanvas.screenWidth >> 1);
    }

    protected final void returnToParent()
    {
    	this.parent.onShow();
    }

    public final void updateCommands()
    {
        // A new MenuItem is built on every call. Locked entries offer a two-option menu of info
        // and balance when a second price exists, and info alone when it does not.
        if (owned[selectedIndex] != 0)
        {
            this.leftCommand = new MenuItem(Strings.selectLabel(), new SelectCharacterAction());
        }
        else
        {
            MenuItem item1 = new MenuItem(Strings.infoLabel(), new ShowInfoTask());
            MenuItem item2 = new MenuItem(Strings.balanceLabel(), new PurchaseCheckTask());
            MenuItem compositeItem = new MenuItem(Strings.selectLabel(), new TwoItemMenuTask(item1, item2));

            if (secondaryPrices[selectedIndex] != -1)
                this.leftCommand = compositeItem;
            else this.leftCommand = item1;
        }
    }

    @Override
    public final void attach(BaseScreen parent)
    {
    	this.parent = parent;
        GameCanvas.sprites.removeAllElements();
        // The parent is kept for returnToParent and selectItem. super.onShow is called instead of
        // super.attach.
        GameCanvas.inboxCounter.count = 0;
        PlayerProfile player = TerrainMidlet.player;

        for (short currentIndex = 0; currentIndex < 10; currentIndex++)
        {
            // vipSets for the entry index picks vipEquips over equips. Each row passed
            // to ItemSlots is {entry, column, value} for columns 0 to 4.
            boolean useCurrentTable = TerrainMidlet.vipSets[currentIndex];
            this.itemSlots[currentIndex] = new ItemSlots(new short[][] { {currentIndex, 0, !useCurrentTable ? player.equips[currentIndex][0] : player.vipEquips[currentIndex][0]}, {currentIndex, 1, !useCurrentTable ? player.equips[currentIndex][1] : player.vipEquips[currentIndex][1]}, {currentIndex, 2, !useCurrentTable ? player.equips[currentIndex][2] : player.vipEquips[currentIndex][2]}, {currentIndex, 3, !useCurrentTable ? player.equips[currentIndex][3] : player.vipEquips[currentIndex][3]}, {currentIndex, 4, !useCurrentTable ? player.equips[currentIndex][4] : player.vipEquips[currentIndex][4]} });
        }

        updateCommands();
       super.onShow();
    }
    
    @Override
    public final void handleInput()
    {
        int newPos2;

        if (GameCanvas.keyDownFlags[4])
        {
            // After stepping left, the two entries before the new selection are placed one and two
            // spacings to its left, so entries wrapped from the far end appear adjacent. From
            // selection 0 this gives 9, with 8 and 7 placed to its left.
            selectedIndex = previousIndex(selectedIndex);
            int previousIndex = previousIndex(selectedIndex);
            newPos2 = previousIndex(previousIndex);
            this.slotX[previousIndex] = (this.slotX[selectedIndex] - this.slotSpacing);
            this.slotX[newPos2] = (this.slotX[selectedIndex] - (this.slotSpacing << 1));
            updateCommands();
        }

        if (GameCanvas.keyDownFlags[6])
        {
            selectedIndex = nextIndex(selectedIndex);
            int nextIndex = nextIndex(selectedIndex);
            newPos2 = nextIndex(nextIndex);
            this.slotX[nextIndex] = (this.slotX[selectedIndex] + this.slotSpacing);
            this.slotX[newPos2] = (this.slotX[selectedIndex] + (this.slotSpacing << 1));
            updateCommands();
        }

        if (GameCanvas.pointerTapped)
        {
            // Taps split the area above the footer into a left zone, a 60-pixel centre strip and a
            // right zone. The centre strip runs the current left command.
            int areaWidth = GameCanvas.screenWidth / 2;
            int areaHeight = GameCanvas.screenHeight - BaseScreen.commandBarHeight;

            if (GameCanvas.pointerInRect(0, 0, areaWidth - 30, areaHeight))
            {
                selectedIndex = previousIndex(selectedIndex);
                int previousIndex = previousIndex(selectedIndex);
                newPos2 = previousIndex(previousIndex);
                this.slotX[previousIndex] = (this.slotX[selectedIndex] - this.slotSpacing);
                this.slotX[newPos2] = (this.slotX[selectedIndex] - (this.slotSpacing << 1));
                updateCommands();
            }

            if (GameCanvas.pointerInRect(areaWidth + 30, 0, areaWidth - 30, areaHeight))
            {
                selectedIndex = nextIndex(selectedIndex);
                int nextIndex = nextIndex(selectedIndex);
                newPos2 = nextIndex(nextIndex);
                this.slotX[nextIndex] = (this.slotX[selectedIndex] + this.slotSpacing);
                this.slotX[newPos2] = (this.slotX[selectedIndex] + (this.slotSpacing << 1));
                updateCommands();
            }

            if (GameCanvas.pointerInRect(areaWidth - 30, 0, 60, areaHeight))
            {
                this.leftCommand.action.execute();
            }
        }

       super.handleInput();
       // Input is reset after the base class has seen it, so held flags do not repeat next frame.
       BaseScreen.endFrame();
    }

    @Override
    public final void update()
    {
    	Backdrop.update();
		this.settled = false;
		// slide all slots toward the centre, halving the distance each frame
		int j = Math.max(Math.abs(this.targetX - this.slotX[selectedIndex] >> 1), 1);
		
		if(this.slotX[selectedIndex] < this.targetX)
		{
			for(int k = 0; k < this.slotCount; k++)
				this.slotX[k] += j;
			
			return;
		}
		
		if(this.slotX[selectedIndex] > this.targetX)
		{
			for(int k = 0; k < this.slotCount; k++)
				this.slotX[k] -= j;
			return;
		}
		
		this.settled = true;
    }

    @Override
    public final void paint(Graphics graphics)
    {
    	BaseScreen.clear(graphics);
		Backdrop.paint(graphics);


		int centerX = GameCanvas.screenWidth / 2;
		int centerY = GameCanvas.screenHeight >> 1;
		// Title and rows are laid out relative to the screen centre, not to any slot.
		Fonts.titleFont.drawString(graphics, RoomScene.characterNames[selectedIndex], centerX, centerY - 62, 2);

		int yPos = centerY - 11;

		for(int i = 0; i < this.slotCount; i++)
		{
			this.itemSlots[i].drawSlots(graphics, 0, 0, this.slotX[i], yPos);
			// Owned entries draw only their slot; locked ones add the lock icon, and the selected
			// locked one adds its prices.
			if(owned[i] != 0)
				continue;

			graphics.drawImage(icon, this.slotX[i], yPos + 5, 17);

			if(selectedIndex == i)
			{
				String priceStr = GameUtil.formatThousands((long)primaryPrices[selectedIndex]) + " " + Strings.primaryCurrency();
				String limitStr = GameUtil.formatThousands((long)secondaryPrices[selectedIndex]) + " " + Strings.secondaryCurrency();

				if(secondaryPrices[selectedIndex] == -1)
					limitStr = "";

				Fonts.smallFont.drawString(graphics, priceStr + "-" + limitStr, this.slotX[i], yPos + 30, 2);
				// A locked selection keeps settled false, so the stat block is shown only for
				// owned entries.
				this.settled = false;
			}
		}

		if(this.settled)
		{
			int x1 = centerX - 60;
			Fonts.smallFont.drawString(graphics, statLabels[0] + statValues[selectedIndex][0], x1, (centerY - 4) + 20, 0);

			Fonts.smallFont.drawString(graphics, statLabels[1], x1, (centerY - 4) + 34, 0);

			Fonts.smallFont.drawString(graphics, statLabels[2], x1, (centerY - 4) + 48, 0);

			graphics.setColor(0);
			graphics.fillRect(x1 + 70, (centerY - 4) + 38, 50, 10);
			graphics.fillRect(x1 + 70, (centerY - 4) + 52, 50, 10);
			graphics.setColor(4868682);
			graphics.fillRect(x1 + 72, (centerY - 4) + 40, 46, 6);
			graphics.fillRect(x1 + 72, (centerY - 4) + 54, 46, 6);
			graphics.setColor(16741888);
			// The bars are 46 pixels wide at full scale: the bar value is out of 35 and the third
			// value out of 100. A bar value of 35 fills all 46 pixels, and a value of 50 out of
			// 100 fills 23.
			graphics.fillRect(x1 + 72, (centerY - 4) + 40, statValues[selectedIndex][1] * 46 / 35, 6);
			graphics.fillRect(x1 + 72, (centerY - 4) + 54, statValues[selectedIndex][2] * 46 / 100, 6);
		}

		graphics.setColor(16777215);

    	super.paint(graphics);
    }

    public final void selectItem()
    {
        // vipSets at the player's selected slot decides whether the choice goes to currentTable
        // or bestTable.
        if (!TerrainMidlet.vipSets[TerrainMidlet.player.setIndex])
            TerrainMidlet.player.currentTable = this.itemSlots[selectedIndex];
        else TerrainMidlet.player.bestTable = this.itemSlots[selectedIndex];
        this.parent.onShow();
    }

    /**
     * Wraps 9 to 0; previousIndex wraps 0 to 9.
     */
    private int nextIndex(int index)
    {
        if (index + 1 > this.slotCount - 1)
        {
            return 0;
        }

        index++;
        return index;
    }

    private int previousIndex(int index)
    {
        if (index - 1 < 0)
        {
            return this.slotCount - 1;
        }
        else
        {
            index--;
            return index;
        }
    }
}
