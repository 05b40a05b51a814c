/*
 * Shows a scrolling list of ItemSpec rows under a level title and header bar, sliding in from the
 * right each time it is shown. List, selection and scroll live in static fields, so every instance
 * shares them, and setItems must run before onShow or paint to supply the list and scroll limit.
 * handleInput turns keys and pointer drags into a selected index and targetScroll. update eases
 * scrollPos toward that target and shrinks the slide offset, and paint draws the rows shifted by
 * both.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemListScreen extends BaseScreen {
    public static ItemListScreen current;
    private static Image iconSheet;
    private static Image checkIcon;
    public static String statusText;
    public static Vector items;
    public static int selectedIndex;
    /**
     * Scroll position the list is moving toward; input sets it and bounds it to 0..maxScroll.
     */
    public static int targetScroll;
    /**
     * Scroll position actually drawn, eased toward targetScroll by updateScroll.
     */
    public static int scrollPos;
    /**
     * Rounding remainder of the easing step in sixteenths, carried from one frame to the next.
     */
    private static int scrollVel;
    private static int scrollDelta;
    /**
     * Largest allowed scroll, computed in setItems; it is negative when the list is shorter than
     * the view.
     */
    private static int maxScroll;
    public byte level;
    /**
     * Horizontal slide offset of the rows; it starts at the screen width and shrinks toward 0 on
     * each update.
     */
    private int flingSpeed;
	static boolean flinging;
	private static boolean showItems = true;
	private static Vector itemsSource;
	/**
	 * Scroll position captured when a drag starts, so the drag offset is measured from it.
	 */
	private int savedScroll = 0;
	private boolean dragStarted = false;
    
    @Override
    public final void updateScroll() {
        if (scrollPos != targetScroll) {
            // The distance times four is added to the velocity and one sixteenth of that is moved,
            // so each frame covers a quarter of what remains. From 0 toward 100, the first frame
            // moves 25; the next moves 300 >> 4 = 18 and keeps 12 as the remainder.
            ItemListScreen.scrollDelta = ItemListScreen.targetScroll - ItemListScreen.scrollPos << 2;
            ItemListScreen.scrollVel += ItemListScreen.scrollDelta;
            ItemListScreen.scrollPos += ItemListScreen.scrollVel >> 4;
            // Keeping only the low four bits carries the rounding loss into the next frame instead
            // of letting the velocity build up.
            ItemListScreen.scrollVel &= 15;
        }
    }

    static {
        iconSheet = GameState.maskImg;
        checkIcon = GameState.lock2Image;
    }

    public ItemListScreen() {
    	leftCommand = new MenuItem(Strings.backLabel(), new ListSelectTask(this));
    	rightCommand = new MenuItem(Strings.cancelLabel(), new ClearStateTaskB(this));
        centerCommand = new MenuItem(Strings.selectLabel(), new ClearStateTask(this));
    }

    /**
     * Uses the name when it is non-empty and otherwise the number; a null name with number 7 ends
     * the label with ": 7".
     */
    public static void setStatus(int number, String name) {
        if (name != null && !name.equals("")) {
            statusText = Strings.tableLabel() + ": " + name;
        } else {
            statusText = Strings.tableLabel() + ": " + number;
        }

    }

    @Override
    public final void onShow() {
        super.onShow();
        flingSpeed = GameCanvas.screenWidth;
        flinging = true;
        selectedIndex = 0;
        // Places the selected row two rows above the vertical centre; with selectedIndex 0 the
        // result is negative and clamps to 0.
        targetScroll = selectedIndex * lineHeight - (GameCanvas.centerY - (lineHeight * 2));
        if (targetScroll > maxScroll) {
            targetScroll = maxScroll;
        }

        // The 0 clamp runs last, so a list shorter than the view, which has a negative maxScroll,
        // still starts at 0.
        if (targetScroll < 0) {
            targetScroll = 0;
        }

        // At the first or last row the scroll jumps straight to the target instead of easing.
        if (selectedIndex == items.size() - 1 || selectedIndex == 0) {
        	scrollPos = targetScroll;
        }

    }

    @Override
    public final void update() {
    	CloudLayer.update();
        updateScroll();
        if (flinging && flingSpeed > 0) {
            // Each update removes half the offset, at least 1, so 240 goes 120, 60, 30, 15, 8, 4,
            // 2, 1, 0 and then stays at 0.
            flingSpeed -= Math.max(flingSpeed / 2, 1);
        }
    }

    @Override
    public final void paint(Graphics g) {
    	Backdrop.draw(g);
		CloudLayer.draw(g);
    	
		// Repeats the floor tile every 32 pixels, 62 pixels above the bottom edge.
		for (int w = 0; w <= GameCanvas.screenWidth; w += 32)
			g.drawImage(RoomScene.tileImage, w, GameCanvas.screenHeight-62, 0);
		
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    	
        itemsSource.elementAt(ItemListPanel.instance.index);
        
        Fonts.titleFont.drawString(g, Strings.levelLabel() + " " + level, 10, 3, 0);
        
        g.setColor(2378093);
        g.fillRect(0, 25, GameCanvas.screenWidth, lineHeight);
        Fonts.headerFont.drawString(g, Strings.titleText(), 10, 28, 0);
        
        if (showItems) {
            drawItems(flingSpeed, g);
        }

        super.paint(g);
    }

	private static void drawItems(int x, Graphics g) {
		// Touch devices use 40-pixel rows, the same height handleInput and setItems use, so tap
		// hit-testing and scroll limits match the drawing.
		int rowHeight = GameCanvas.hasPointerEvents ? 40 : BaseScreen.lineHeight;
		
		g.translate(x, rowHeight + (GameCanvas.hasPointerEvents ? 14 : 25));
		g.setClip(x, 0 + (GameCanvas.hasPointerEvents ? -10 : 1), GameCanvas.screenWidth, GameCanvas.screenHeight);
		// Starts one row above, so the first loop step places row 0 at y 0.
		int y = 0 - rowHeight;
		g.translate(x, 0 - ItemListScreen.scrollPos);

		for (int index = 0; index < items.size(); ++index) {
			y += rowHeight;
			// Only rows from one row above the scroll position to one screen below it are drawn.
			if (y >= ItemListScreen.scrollPos - rowHeight
					&& y <= ItemListScreen.scrollPos + GameCanvas.screenHeight) {
				if (index == ItemListScreen.selectedIndex) {
					g.setColor(16767817);
					g.fillRect(x, y - (GameCanvas.hasPointerEvents ? 10 : 0), GameCanvas.screenWidth, rowHeight);
				}

				ItemSpec spec = (ItemSpec)ItemListScreen.items.elementAt(index);
				String label = Strings.tableLabel() + " " + spec.typeId;
				
				// A non-empty text replaces the default label built from the type id.
				if(!spec.text.equals(""))
					label = spec.text;

				// Picks the icon strip at y tier * 17 on the sheet, so tier 2 reads the strip
				// starting at y 34.
				GameUtil.drawImageRegion(g, ItemListScreen.iconSheet, 0, spec.tier * 17, 18, 17, 0, x + 8, y + 1, 0);
				Fonts.bodyFont.drawString(g, label, x + 30, y + 2, 0);
				Fonts.bodyFont.drawString(g,
						spec.subtype + "/"
								+ spec.level,
						x + GameCanvas.screenWidth - 3, y + 2, 1);
				Fonts.bodyFont.drawString(g,
						GameUtil.formatThousands((long) spec.value) + " " + Strings.currencyUnit(),
						x + GameCanvas.screenWidth - 30, y + 2, 1);
						
				if (((ItemSpec) items.elementAt(index)).active) {
					// Anchor 24 is TOP | RIGHT, so the check mark ends 5 pixels left of the value
					// text, whose width is measured again here.
					g.drawImage(checkIcon,
							((x + GameCanvas.screenWidth) - 30 - (Fonts.bodyFont.stringWidth(
									GameUtil.formatThousands((long) spec.value) + " " + Strings.currencyUnit()))) - 5,
							y + 1, 24);
				}
			}
		}

		// Undoes every translate so that later drawing starts from the origin.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
	}

    @Override
    public final void handleInput() {
    	super.handleInput();
    	
        if (items.size() != 0 && items != null) {
            boolean selectionChanged = false;
            int rowHeight;
            // Down and up wrap around, so moving down from the last row selects row 0.
            if (GameCanvas.keyDownFlags[8]) {
                GameCanvas.keyDownFlags[8] = false;
                ++selectedIndex;
                if (selectedIndex >= items.size()) {
                    selectedIndex = 0;
                }

                selectionChanged = true;
            } else if (GameCanvas.keyDownFlags[2]) {
                GameCanvas.keyDownFlags[2] = false;
                --selectedIndex;
                if (selectedIndex < 0) {
                    selectedIndex = items.size() - 1;
                }

                selectionChanged = true;
            }
            
            if(GameCanvas.pointerDown) {
	            if(!dragStarted) {
	            	savedScroll = scrollPos;
	            	dragStarted = true;
	            }
	            
	            // Dragging up raises targetScroll by the distance moved since the press, starting
	            // from the scroll at drag start; a saved value of 40, a press at 200 and the
	            // pointer at 150 give 90.
	            targetScroll = savedScroll + (GameCanvas.pointerPressY - GameCanvas.pointerY);
	
	            if (targetScroll > maxScroll) {
	                targetScroll = maxScroll;
	            }
	
	            if (targetScroll < 0) {
	                targetScroll = 0;
	            }
            }
            
            rowHeight = GameCanvas.hasPointerEvents ? 40 : BaseScreen.lineHeight;
            if(GameCanvas.pointerTapped) {
    			dragStarted = false;
    			
				// A short tap selects a row; tapping the selected row again activates it
				if(Math.abs(GameCanvas.pointerPressY - GameCanvas.pointerY) < 10) {
    				int base = 25 + BaseScreen.lineHeight;
    				// The tapped row accounts for the scroll and the area above the list. With
    				// BaseScreen.lineHeight 20, rowHeight 40, targetScroll 80 and pointerY 125, the
    				// row is (80 + 125 - 45) / 40 = 4.
    				int dragIndex = BaseScreen.rowAt(targetScroll + GameCanvas.pointerY - base, rowHeight);
    				// leftCommand runs when it is present, otherwise rightCommand; the index is still
    				// updated and clamped afterwards.
    				if(dragIndex == selectedIndex) {
    					if(leftCommand != null) {
    						leftCommand.action.execute();
    					} else if(rightCommand != null) {
    						rightCommand.action.execute();
    					}
    				}
					// Clamping stops taps below the last row or above the first from selecting a
					// row that doesn't exist.
					selectedIndex = dragIndex;
					if(selectedIndex < 0)
						selectedIndex = 0;
					if(selectedIndex > items.size() - 1)
						selectedIndex = items.size() - 1;
    			}
    		}

            if (selectionChanged) {
                // Uses the same centring and clamps as onShow, so key moves keep the selection
                // near the middle.
                targetScroll = selectedIndex * rowHeight - (GameCanvas.centerY - (rowHeight * 2));
                if (targetScroll > maxScroll) {
                    targetScroll = maxScroll;
                }

                if (targetScroll < 0) {
                    targetScroll = 0;
                }

                if (selectedIndex == items.size() - 1 || selectedIndex == 0) {
                	scrollPos = targetScroll;
                }

            }
        }

        
    }

    public static void setItems(Vector list) {
        itemsSource = ItemListPanel.instance.items;
        items = list;
        int rowHeight = GameCanvas.hasPointerEvents ? 40 : BaseScreen.lineHeight;
        int extra = GameCanvas.hasPointerEvents ? 5 : 0;
        // The limit is the list height minus the visible area, which is the screen less four base
        // rows and, on touch devices, 5 more pixels. Ten 40-pixel rows on a 320-pixel screen with
        // base rows of 20 give 400 - 235 = 165.
        maxScroll = items.size() * rowHeight - (GameCanvas.screenHeight - (BaseScreen.lineHeight << 2) - (byte)extra);
    }

    static void openItem(ItemListScreen screen) {
    	GameCanvas.showInfoDialog(Strings.waitText());
    	Game.getInstance().sendBoardListRequest(screen.level);
    }

    static void exitItem() {
    	Game.getInstance().sendRoomListRequest();
    	GameCanvas.showCancelDialog(Strings.waitText());
    }

}
