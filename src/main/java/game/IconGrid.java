/*
 * Scrollable grid of item icons with one selected cell, moved by arrow keys or by pointer taps and
 * drags. update reads input and sets the selection and target scroll, animateScroll eases the
 * drawn scroll toward it, and draw paints the grid. draw also records the origin that the next
 * update's tap test uses. Scroll state is static, so all grids share one scroll position.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class IconGrid {
    private int[] icons;
    public int selected;
    private int pad;
    private int halfPad;
    private int columns;
    private int rows;
    public int gridWidth;
    private int viewHeight;
    private int cellSize;
    private int cellStep;
    private int count;
    private boolean scrollable;
	/**
	 * Offset of the icon inside its cell: 9 on touch devices, 0 otherwise.
	 */
	private int iconInset = 4;
	private int savedScroll = 0;
	private boolean dragging = false;
    /**
     * Target scroll in pixels.
     */
    private static int scrollPos;
    /**
     * Scroll position actually drawn, eased toward scrollPos.
     */
    private static int scrollCur;
    private static int scrollVel;
    private static int scrollDelta;
	/**
	 * Top-left corner from the last draw, used by tap hit-testing.
	 */
	private int originX;
	private int originY;

    public IconGrid(int[] icons, int columns, int rows) {
        this.icons = icons;
        this.pad = 4;
        this.count = icons.length;
        this.halfPad = pad / 2;
        if(!GameCanvas.hasPointerEvents)  {
        	cellSize = 16;
        	iconInset = 0;
        }
        else  {
	        this.cellSize = 37;
	        iconInset = 9;
        }
        this.cellStep = pad + cellSize;
        this.columns = columns;
        // Total rows, rounded up; 10 icons in 4 columns give 3.
        this.rows = icons.length / this.columns;
        if(icons.length % this.columns != 0) {
            this.rows += 1;
        }

        // With 4 columns of 41-pixel touch cells this gives 164.
        this.gridWidth = this.columns * (pad + cellSize);
        // Uses the constructor's rows argument, the number of visible rows, rather than the total
        // in this.rows. 3 visible touch rows give 123, and subtracting 2 leaves 121.
        this.viewHeight = rows * (pad + cellSize);
        if (GameCanvas.hasPointerEvents)
        	viewHeight -= 2;
        
        this.scrollable = true;
    }

    public final void update() {
        if(GameCanvas.keyDownFlags[2]) {//up
            BaseScreen.upReset = false;
            // Up and down jump a whole row and stop at the first or last icon, while left and
            // right step by one and wrap.
            this.selected -= this.columns;
            if(this.selected < 0) {
                this.selected = 0;
            }
        }

        if(GameCanvas.keyDownFlags[8]) {//down
            BaseScreen.downReset = false;
            this.selected += this.columns;
            if(this.selected > this.icons.length - 1) {
                this.selected = this.icons.length - 1;
            }
        }

        int step;
        int row;
        if(GameCanvas.keyDownFlags[4]) {//left
            BaseScreen.leftReset = false;
            --this.selected;
            if(this.selected < 0) {
                this.selected = this.icons.length - 1;
            }
        }

        if(GameCanvas.keyDownFlags[6]) {//right
            BaseScreen.rightReset = false;
            ++this.selected;
            if(this.selected > this.icons.length - 1) {
                this.selected = 0;
            }
        }

        if(scrollable && (GameCanvas.keyDownFlags[2] || GameCanvas.keyDownFlags[4] || GameCanvas.keyDownFlags[6] || GameCanvas.keyDownFlags[8])) {
            step = pad + cellSize;
            row = this.selected / this.columns * step;
            int rowBottom = row + step;
            // Brings the selected row into view: rows below the window align to its bottom and
            // rows above align to its top. Row 3 with step 20, view 60 and scroll 0 needs
            // scrollPos 80 - 60 = 20.
            if(rowBottom > scrollCur + viewHeight) {
                scrollPos = row + step - viewHeight;
            } else if(row < scrollCur) {
                scrollPos = row;
            }
        }

        // Pointer math always uses the 41-pixel touch cell, the same step draw uses on touch
        // devices.
        step = 37 + pad;
        
    	if(GameCanvas.pointerDown) {
    		if(!dragging) {
    			savedScroll = IconGrid.scrollCur;
    			dragging = true;
    		}
    		
    		IconGrid.scrollPos = savedScroll + (GameCanvas.pointerPressY - GameCanvas.pointerY);

            // Keeps the drag within the content height less the window height.
            if (IconGrid.scrollPos > rows * step - viewHeight) {
            	IconGrid.scrollPos = rows * step - viewHeight;
            }

            if (IconGrid.scrollPos < 0) {
            	IconGrid.scrollPos = 0;
            }
    	}
    	
    	if(GameCanvas.pointerTapped) {
			dragging = false;
			
			if(Math.abs(GameCanvas.pointerPressY - GameCanvas.pointerY) < 10) {
				if (GameCanvas.pointerInRect(originX, originY, this.gridWidth, this.viewHeight)) {
					// Row comes from tap height plus scroll, column from tap x, each after
					// removing the half pad. With origin (10, 50), pointer (100, 140), scroll 0
					// and 4 columns, the cell is 2 * 4 + 2 = 10.
					int dragIndex = (((GameCanvas.pointerY - originY + IconGrid.scrollPos - halfPad) / step) * columns) + ((GameCanvas.pointerX - originX - halfPad) / step);
					if(dragIndex == selected) {
						// A second tap on the selected cell runs the trade screen's right item or
						// the room scene's left item, whichever scene is active.
						if(GameCanvas.sceneManager == TradeScreen.instance && TradeScreen.instance.rightCommand != null)
			    			TradeScreen.instance.rightCommand.action.execute();
						if(GameCanvas.sceneManager == RoomScene.instance && RoomScene.instance.leftCommand != null)
							RoomScene.instance.leftCommand.action.execute();
					}
					// Taps past the last icon, such as on empty cells in the last row, clamp to
					// the last icon.
					selected = dragIndex;
					if(selected < 0) {
						selected = 0;
					}
					if(selected > this.icons.length - 1) {
						selected = this.icons.length - 1;
					}
				}
			}
		}

    }

    public final void animateScroll() {
        if(scrollable && IconGrid.scrollCur != IconGrid.scrollPos) {
            // Same quarter-of-distance easing as the list screens, with the low four bits of the
            // velocity carried over.
            IconGrid.scrollDelta = scrollPos - scrollCur << 2;
            IconGrid.scrollVel += scrollDelta;
            IconGrid.scrollCur += scrollVel >> 4;
            IconGrid.scrollVel &= 15;
        }

    }

    public final void draw(int x, int y, Graphics g, int[] counts) {
    	// Saved for the next update's tap test.
    	originX = x;
    	originY = y;
    	
        if(scrollable) {
			g.setClip(x - 2, y - 2, this.gridWidth + 4, this.viewHeight + 18);
			g.setColor(4156571);
			g.fillRoundRect(x - 2, y - 2, this.gridWidth + 4, this.viewHeight + 6, 6, 7);
				
            // Shifts the content up by the drawn scroll; this is undone after the loop.
            g.translate(0, -IconGrid.scrollCur);
        }

        // Touch devices get a fixed highlight colour; otherwise the highlight alternates, using
        // the first colour in three of every five frames.
        g.setColor(GameCanvas.hasPointerEvents ? 16765769 : (GameCanvas.frameCounter % 5 <= 2 ? 0 : 16777215));
        int step = GameCanvas.hasPointerEvents ? 37 + pad : cellStep;
        
		int col = 0;
        int row = 0;

        for(int index = 0; index < count; ++index) {
        	int cellX = x + col * step + halfPad;
            int cellY = y + row * step + halfPad;
            
            if(this.selected == index) {
                g.fillRect(cellX - (GameCanvas.hasPointerEvents ? 2 : 1), cellY - (GameCanvas.hasPointerEvents ? 2 : 1), this.cellSize + halfPad, this.cellSize + halfPad);
            }

            // The clip is in translated coordinates, so adding scrollCur keeps it fixed over the
            // on-screen window while the icons move.
            g.setClip(x, y + IconGrid.scrollCur, this.gridWidth, this.viewHeight);
			Item.drawIcon(g, icons[index], cellX + iconInset, cellY + iconInset);
            
            // Counts are optional per cell: a missing or negative entry draws no number.
            if(index <= counts.length - 1 && counts[index] >= 0) {
                Fonts.counterFont.drawString(g, String.valueOf(counts[index]), cellX + 9 + iconInset, cellY + 10 + iconInset, 0);
            }

            // Advance to the next column, wrapping to a new row
            ++col;
            if(col > this.columns - 1) {
                col = 0;
                ++row;
            }
        }

        if(scrollable) {
            g.translate(0, IconGrid.scrollCur);
            // Restores the full-screen clip for later drawing.
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }

    }
}
