/*
 * Pop-up list of MenuItem entries, sized to its widest label and placed near the bottom of the
 * screen, driven by keys and by pointer drags and taps. layout must run first: it sets the items,
 * the box and maxScroll, and resets the static scroll values that all menus share. update then
 * moves the selection and runs the chosen item's task. It clears active when a choice is made or
 * the menu is cancelled.
 */
package game;

import java.util.Vector;

public final class ListMenu {
    public boolean active;
    public Vector items;
    public int selected;
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * Y the rows are drawn from: layout starts it at the bottom row area and each frame sets it
     * to y.
     */
    public int baseY;
    /**
     * Current scroll in pixels, kept within 0..maxScroll at the end of update.
     */
    public static int scrollOffset;
	public static int savedScroll;
	public static int dragBase;
	public static int scrollStep;
	public static int maxScroll;
	/**
	 * Extra gap of 10 pixels on touch devices, added to every row height.
	 */
	public int extraSpacing;
	private int savedScrollPos = 0;
	private boolean dragging = false;
    

    public final void layout(Vector entries, int align) {
        this.items = entries;
        extraSpacing = GameCanvas.hasPointerEvents ? 10 : 0;
        this.width = 0;
        this.height = 0;

        int count;
        MenuItem item;
        int labelWidth;
        for(count = 0; count < entries.size(); ++count) {
            item = (MenuItem)entries.elementAt(count);
            labelWidth = Fonts.menuFont.stringWidth(item.label);
            if(labelWidth > this.width) {
                this.width = labelWidth;
            }

            // Each row takes the base row height plus the spacing, while width keeps the widest
            // label.
            height += BaseScreen.lineHeight + extraSpacing;
        }

        // Adds a 10-pixel margin with a 115-pixel minimum, so a 60-pixel widest label still gives
        // 115.
        this.width += 10;
        if(this.width < 115) {
            this.width = 115;
        }

        this.height += 4;
        // Align 0 is left, 1 is right and any other value centres; a 115-pixel menu on a 240-pixel
        // screen centres at 120 - 57 = 63.
        this.x = align == 0 ? 2 : (align == 1 ? GameCanvas.screenWidth - this.width - 2 : (GameCanvas.screenWidth >> 1) - (this.width >> 1));
        // Places the box above the bottom soft-key strip.
        this.y = GameCanvas.screenHeight - 21 - this.height - 6 - extraSpacing;
        this.baseY = GameCanvas.screenHeight - (BaseScreen.lineHeight + extraSpacing);
        
        
        // Get number of items we can fit on one screen
        count = (GameCanvas.screenHeight - BaseScreen.commandBarHeight - 10) / (BaseScreen.lineHeight + extraSpacing);
        int maxItems = 7;
        
        // Key-driven menus show at most 7 rows, while touch devices show as many as fit below the
        // header.
        if(GameCanvas.hasPointerEvents)
        	maxItems = count;
        
        // Longer lists shrink the box to the visible rows and move it up by the same amount, so
        // its bottom edge stays where it was.
        if(this.items.size() > maxItems) {
            this.y = GameCanvas.screenHeight - (BaseScreen.lineHeight + extraSpacing) * maxItems - 31 - extraSpacing;
            this.height = (BaseScreen.lineHeight + extraSpacing) * maxItems + 4;
        }

        if(GameCanvas.screenHeight < 200 && !GameCanvas.hasPointerEvents) {
            this.y += 10;
        }

        this.active = true;
        this.selected = 0;
        
        // Scroll limit is the height of the hidden rows; 10 rows with a 20-pixel pitch and 7 shown
        // give 60, and short lists clamp to 0.
        ListMenu.maxScroll = this.items.size() * (BaseScreen.lineHeight + extraSpacing) - (BaseScreen.lineHeight + extraSpacing) * maxItems;
        
        if(maxScroll < 0)
        	maxScroll = 0;
        
        ListMenu.scrollOffset = 0;
    	ListMenu.savedScroll = 0;
    }

    public final void update() {
        if(GameCanvas.keyDownFlags[2]) {// up
            --this.selected;
            if(this.selected < 0) {
                this.selected = items.size() - 1;
            }

            // Scrolls so the selection sits two rows from the top; the clamps below fix the first
            // rows.
            ListMenu.scrollOffset = this.selected * (BaseScreen.lineHeight + extraSpacing) - (BaseScreen.lineHeight + extraSpacing) * 2;
        } else if(GameCanvas.keyDownFlags[8]) {// down
            ++this.selected;
            if(this.selected > items.size() - 1) {
                this.selected = 0;
            }

            ListMenu.scrollOffset = this.selected * (BaseScreen.lineHeight + extraSpacing) - (BaseScreen.lineHeight + extraSpacing) * 2;
        } else if(GameCanvas.keyDownFlags[5] || GameCanvas.keyDownFlags[12] || BaseScreen.isPressed((byte) 2) || BaseScreen.isPressed((byte) 0)) {
            this.active = false;
            if (items.size() > 0)
	            ((MenuItem)items.elementAt(selected)).action.execute();
        } else if(GameCanvas.keyDownFlags[13] || BaseScreen.isPressed((byte)1)) {
            this.active = false;
        }
		
    	if(GameCanvas.pointerDown) {	
    		if(!dragging) {
    			savedScrollPos = ListMenu.savedScroll;
    			dragging = true;
    		}
    		
        	// The drag offset is measured from the scroll at drag start, so dragging up scrolls
        	// down.
        	ListMenu.scrollOffset = this.savedScrollPos + (GameCanvas.pointerPressY - GameCanvas.pointerY);
    	}
    	
    	if(GameCanvas.pointerTapped) {
    		dragging = false;
        	
			if(Math.abs(GameCanvas.pointerPressY - GameCanvas.pointerY) < 10) {
				if (GameCanvas.pointerInRect(this.x, this.y, this.width, this.height)) {
					dragging = false;
					// The tapped row comes from the pointer height relative to the top of the box
					// plus savedScroll; the box's bottom margin counts as the last row. A first tap
					// selects that row, and a second tap on the same row runs it.
					int dragIndex = Math.min((GameCanvas.pointerY - this.y + ListMenu.savedScroll) / (BaseScreen.lineHeight + extraSpacing), items.size() - 1);
					
					if(this.selected != dragIndex) {
						this.selected = dragIndex; 
					} else {
			            this.active = false;
			            if (items.size() > 0)
				            ((MenuItem)items.elementAt(selected)).action.execute();
					}
				}
			}
		}
    	
    	
        // Clamps last, so key, drag and tap changes all end inside 0..maxScroll.
        if (scrollOffset > ListMenu.maxScroll) {
            ListMenu.scrollOffset = ListMenu.maxScroll;
        }

        if (scrollOffset < 0) {
            ListMenu.scrollOffset = 0;
        }

        // savedScroll follows scrollOffset only while the first or last item is selected.
        if(this.selected == this.items.size() - 1 || this.selected == 0) {
            ListMenu.savedScroll = ListMenu.scrollOffset;
        }

        BaseScreen.endFrame();

    }
}
