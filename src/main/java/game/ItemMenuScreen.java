/*
 * Shows a scrolling grid of entries in a slide panel, with the selected entry's details drawn
 * below it and soft-key commands chosen from that entry's fields. setItems loads the list and
 * works out the row count and the scroll limit. attach, and every selection change in handleInput,
 * go through resetSelection, which rebuilds the texts and commands and sets a new scroll target.
 * update eases the drawn scroll offset toward that target, and paint draws the grid and the detail
 * rows. The layout and scroll values are static, so every instance shares them; in quantity-picker
 * mode, left and right input changes the quantity instead of the selection.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemMenuScreen extends SlidePanel {
   /**
    * Replaced by setItems; tapped selections are clamped against its size.
    */
   private static Vector itemList = new Vector();
   Vector entries = new Vector();
   private int selectedIndex;
   private int screenWidth = GameCanvas.screenWidth;
   public static ItemMenuScreen instance;
   /**
    * Starts as the number of 16-pixel rows in the item image; setItems overwrites it with the
    * entry count, which bounds the wrap-around.
    */
   private int entryCount;
   private static int offsetX2;
   private static int offsetY;
   private static int cellSpacing;
   /**
    * Pixel offset paint applies to the grid; update moves it toward targetScroll.
    */
   private static int scrollOffset;
   private static int targetScroll;
   /**
    * Holds only the fractional remainder, in sixteenths, left over between update steps.
    */
   private static int scrollVelocity;
   private static int scrollDelta;
   private static int maxScroll;
   private ScrollState nameScroll;
   Item2 currentItem;
   int quantity;
   boolean inQuantityPicker;
   /**
    * Scroll offset captured when a drag starts; scrollSaved is cleared again on the tap that ends
    * it.
    */
   private static int savedScroll;
   private static boolean scrollSaved;
   private String itemName;
   private String itemSubtitle;
   private String statusText;
   private String costText;
   private static int columns;
   /**
    * Number of grid rows (entries divided by columns, rounded up), used for maxScroll.
    */
   private static int pageCount;
   MenuItem thirdCommand;

   public ItemMenuScreen() {
      this.entryCount = GameState.itemImg.getHeight() / 16;
      this.nameScroll = new ScrollState(0, 1);
      this.quantity = 1;
      this.itemName = "";
      this.itemSubtitle = "";
      this.statusText = "";
      // Centres the 170-pixel panel horizontally and vertically in the space above the bar.
      this.offsetX = GameCanvas.screenWidth / 2 - 85;
      this.index = (GameCanvas.screenHeight - BaseScreen.commandBarHeight) / 2 - 85;
      this.count = 180;
      this.rows = 4;
      this.caption = Strings.shopTitle();
      this.computeHeight();
      // Both layouts span 160 pixels: 4 cells of 40 for touch, 8 cells of 20 for keys.
      if (GameCanvas.hasPointerEvents) {
         columns = 4;
         offsetX2 = 9;
         offsetY = 5;
         cellSpacing = 40;
      } else {
         columns = 8;
         offsetX2 = 0;
         offsetY = 0;
         cellSpacing = 20;
      }

   }

   /**
    * Picks the left command from the entry: menu when both slotCount and maxLevel are set,
    * buy-many when only slotCount is set, otherwise buy-one. With no current entry, only the left
    * command is assigned.
    */
   private void buildCommands() {
      MenuItem buyOneCommand = new MenuItem(Strings.buyOneLabel(), new BuyQuantityTask(this));
      MenuItem buyManyCommand = new MenuItem(Strings.buyManyLabel(), new BuyQuantityCommand(this));
      MenuItem menuCommand = new MenuItem("Menu", new BuildMenuAction2(this, buyOneCommand, buyManyCommand));
      if (this.currentItem == null) {
         this.leftCommand = buyOneCommand;
      } else {
         if (this.currentItem.slotCount != -1 && this.currentItem.maxLevel != -1) {
            this.leftCommand = menuCommand;
         } else if (this.currentItem.maxLevel == -1 && this.currentItem.slotCount != -1) {
            this.leftCommand = buyManyCommand;
         } else {
            this.leftCommand = buyOneCommand;
         }

         this.centerCommand = new MenuItem(Strings.toggleLabel(), new ToggleFlagCommand(this));
         this.thirdCommand = new MenuItem(Strings.quantityLabel(), new QuantityPrompt(this, menuCommand, buyManyCommand, buyOneCommand));
         // The quantity command goes on the right key only for entries whose showBadge is set.
         if (this.getCurrentItem().showBadge) {
            this.rightCommand = this.thirdCommand;
         } else {
            this.rightCommand = null;
         }

      }
   }

   /**
    * Vector.elementAt throws if the list is empty, so callers need at least one entry.
    */
   public final Item2 getCurrentItem() {
      return (Item2)this.entries.elementAt(this.selectedIndex);
   }

   public final void setItems(Vector items) {
      this.selectedIndex = 0;
      itemList.removeAllElements();
      itemList = items;
      this.entries.removeAllElements();

      for(int i = 0; i < itemList.size(); ++i) {
         Item2 item = (Item2)itemList.elementAt(i);
         this.entries.addElement(item);
      }

      this.entryCount = this.entries.size();
      // Rounds up: 10 entries in 8 columns give 1 row, and the remainder adds a second.
      pageCount = this.entries.size() / columns;
      if (this.entryCount % columns != 0) {
         ++pageCount;
      }

      // Total grid height minus the 72-pixel viewport. For example, 10 touch entries give 3 rows ×
      // 40 = 120, minus 67, so the limit is 53.
      maxScroll = Math.max(0, pageCount * cellSpacing - (72 - offsetY));
      this.currentItem = (Item2)this.entries.elementAt(this.selectedIndex);
      this.itemName = this.currentItem.label;
      this.itemSubtitle = this.currentItem.iconName;
      this.statusText = Strings.costLabel() + ": " + this.currentItem.maxLevel + Strings.levelSuffix() + "(" + this.currentItem.expiryDays + Strings.expirySuffix() + ")";
   }

   /**
    * Every entry that shares the icon index receives the image.
    */
   public final void setItemImage(int iconIndex, Image icon) {
      for(int i = 0; i < this.entries.size(); ++i) {
         Item2 item = (Item2)this.entries.elementAt(i);
         if (item.iconIndex == iconIndex) {
            item.icon = icon;
         }
      }

   }

   @Override
   public final void paint(Graphics g) {
      super.paint(g);
      g.setColor(3832504);
      g.fillRoundRect(this.screenWidth / 2 - 85, this.index + 23, 170, 78, 6, 6);
      int selected = this.selectedIndex;
      int gridTop = this.index + 29;
      int gridLeft = this.screenWidth / 2 - 78;
      int column = 0;
      int row = 0;
      // The clip and translate make a 72-pixel window that the rows slide through.
      g.setClip(gridLeft - 2, gridTop - 2, 170, 72);
      g.translate(0, -scrollOffset);
      g.setColor(16767817);

      for(int i = 0; i < this.entries.size(); ++i) {
         Item2 entry = (Item2)this.entries.elementAt(i);
         int cellX = gridLeft + column * cellSpacing + offsetX2;
         int cellY = gridTop + row * cellSpacing + offsetY;
         if (i == selected) {
            g.fillRect(cellX - (GameCanvas.hasPointerEvents ? 12 : 2), cellY - (GameCanvas.hasPointerEvents ? 12 : 2), GameCanvas.hasPointerEvents ? 40 : 20, GameCanvas.hasPointerEvents ? 40 : 20);
            if (!GameCanvas.hasPointerEvents) {
               // In key mode, scrolling follows the highlighted cell so its row sits 20 pixels
               // below the grid top.
               targetScroll = cellY - (gridTop + 20);
            }
         }

         if (entry.stackable) {
            g.setColor(5612786);
            g.fillRect(cellX, cellY, 16, 16);
         }

         entry.drawItem(g, cellX, cellY);
         ++column;
         if (column == columns) {
            column = 0;
            ++row;
         }
      }

      // Undoes the full translation, whatever it was, before drawing the fixed info area.
      g.translate(0, -g.getTranslateY());
      g.setClip(0, 0, 1000, 1000);
      int infoTop = this.index + 103;
      int infoLeft = this.screenWidth / 2 - 85;
      PlayerProfile player = TerrainMidlet.player;
      String goldText = Strings.goldLabel() + ": " + GameUtil.formatThousands(player.gold) + " " + Strings.levelSuffix() + "-" + GameUtil.formatThousands(player.gems) + " " + Strings.priceSuffix();
      int nameWidth = Fonts.mainFont.stringWidth(this.itemName);
      // long names scroll back and forth inside their box
      if (nameWidth > 155) {
         GameUtil.stepOscillator(this.nameScroll, nameWidth - 150);
      }

      int nameOffset = this.nameScroll.offset;
      Fonts.mainFont.drawString(g, goldText, this.screenWidth / 2, infoTop - 1, 3);
      g.setColor(2378093);
      g.fillRoundRect(infoLeft, infoTop + 14, 170, 16, 6, 6);
      g.fillRoundRect(infoLeft, infoTop + 34, 170, 16, 6, 6);
      g.fillRoundRect(infoLeft, infoTop + 54, 170, 16, 6, 6);
      Fonts.valueFont.drawString(g, this.itemSubtitle, infoLeft + 6, infoTop + 15, 0);
      Fonts.labelFont.drawString(g, this.statusText, infoLeft + 6, infoTop + 35, 0);
      // Clips to the info box so a name drawn at a shifted x stays inside it.
      g.setClip(infoLeft, infoTop, 170, this.count);
      Fonts.labelFont.drawString(g, this.itemName, infoLeft + 6 + nameOffset, infoTop + 55, 0);
      this.paintBase(g);
      if (this.inQuantityPicker) {
         int centerY = GameCanvas.screenHeight / 2;
         int centerX = GameCanvas.screenWidth / 2;
         BaseScreen.drawPanel(centerX - 75, centerY - 30, 150, 60, g);
         Fonts.mainFont.drawString(g, Strings.quantityTitle(), GameCanvas.centerX, centerY - 15, 2);
         Fonts.mainFont.drawString(g, this.quantity + " " + Strings.quantityUnit(), centerX, centerY + 18 - 15, 2);
         // The arrows shift 0–2 pixels with the frame counter to make them wiggle.
         GameUtil.drawImageRegion(g, RoomScene.tabIcons[3], 0, 0, 13, 11, 4, centerX - 40 + GameCanvas.frameCounter % 3, centerY + 20 - 15, 0);
         GameUtil.drawImageRegion(g, RoomScene.tabIcons[3], 0, 0, 13, 11, 7, centerX + 30 - GameCanvas.frameCounter % 3, centerY + 20 - 15, 0);
      }

   }

   @Override
   public final void update() {
      super.update();
      // eases the grid scroll towards its target in fixed point (1/16 steps)
      if (scrollOffset != targetScroll) {
         // The gap is multiplied by 4 and the velocity is divided by 16, so each step covers a
         // quarter of the gap plus the carried fraction. For example, from 0 toward 40: 160/16
         // moves 10; next, 120/16 moves 7 with 8 carried. The &15 keeps only the remainder.
         scrollDelta = targetScroll - scrollOffset << 2;
         scrollVelocity += scrollDelta;
         scrollOffset += scrollVelocity >> 4;
         scrollVelocity &= 15;
      }

      if (scrollOffset > maxScroll) {
         scrollOffset = maxScroll;
      }

      if (scrollOffset < 0) {
         scrollOffset = 0;
      }

   }

   /**
    * Clears the badge counts and stackable flags on all entries, so quantities picked for one
    * entry don't carry over.
    */
   private void resetSelection() {
      this.quantity = 1;
      this.inQuantityPicker = false;

      for(int i = 0; i < this.entries.size(); ++i) {
         Item2 entry = (Item2)this.entries.elementAt(i);
         ((Item2)this.entries.elementAt(i)).badgeCount = 0;
         entry.stackable = false;
      }

      this.currentItem = (Item2)this.entries.elementAt(this.selectedIndex);
      this.itemName = this.currentItem.label;
      this.itemSubtitle = this.currentItem.iconName;
      // The dash joins the price to the level text only when a level exists; the price is dropped
      // when slotCount is -1.
      String priceText = (this.currentItem.maxLevel == -1 ? "" : "-") + GameUtil.formatThousands((long)this.currentItem.slotCount) + " " + Strings.priceSuffix();
      if (this.currentItem.slotCount == -1) {
         priceText = "";
      }

      String levelText = this.currentItem.maxLevel + Strings.levelSuffix();
      if (this.currentItem.maxLevel == -1) {
         levelText = "";
      }

      // Expiry is shown only when positive.
      this.costText = this.currentItem.expiryDays <= 0 ? "" : "(" + this.currentItem.expiryDays + Strings.expirySuffix() + ")";
      this.statusText = Strings.costLabel() + ": " + levelText + priceText + this.costText;
      this.buildCommands();
      this.nameScroll.offset = 0;
      // Aims to put the selected row 20 pixels below the top. For example, touch index 9 is row 2:
      // 80 + 5 − 20 = 65, then clamped to maxScroll.
      targetScroll = this.selectedIndex / columns * cellSpacing + offsetY - 20;
      if (targetScroll > maxScroll) {
         targetScroll = maxScroll;
      }

      if (targetScroll < 0) {
         targetScroll = 0;
      }

   }

   @Override
   public final void handleInput() {
      super.handleInput();
      Item2 item;
      if (this.inQuantityPicker) {
         item = this.getCurrentItem();
         // Flag 4, or a tap in the left 100-pixel half around the centre, lowers the quantity. At
         // zero it clears stackable and stops there.
         if (GameCanvas.keyDownFlags[4] || GameCanvas.pointerTapped && GameCanvas.pointerInRect(GameCanvas.screenWidth / 2 - 100, GameCanvas.screenHeight / 2 - 100, 100, 200)) {
            // Each key flag is cleared once handled, so one press counts once.
            GameCanvas.keyDownFlags[4] = false;
            --this.quantity;
            if (this.quantity <= 0) {
               item.stackable = false;
               this.quantity = 0;
            }

            item.badgeCount = this.quantity;
         }

         if (GameCanvas.keyDownFlags[6] || GameCanvas.pointerTapped && GameCanvas.pointerInRect(GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 100, 100, 200)) {
            GameCanvas.keyDownFlags[6] = false;
            // For entries with stackCount of 5 or less, a press when quantity is already above 100
            // sets it back to 100 instead of adding one.
            if (item.stackCount <= 5 && this.quantity > 100) {
               this.quantity = 100;
            } else {
               ++this.quantity;
            }

            item.badgeCount = this.quantity;
            item.stackable = true;
         }

      } else {
         // Flags 4 and 6 step one entry and wrap at both ends; flags 8 and 2 jump a full row and
         // clamp. For example, 8 columns, 10 entries: 5 plus 8 gives 13, clamped to 9.
         if (GameCanvas.keyDownFlags[4]) {
            GameCanvas.keyDownFlags[4] = false;
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
               this.selectedIndex = this.entryCount - 1;
            }

            this.resetSelection();
         }

         if (GameCanvas.keyDownFlags[6]) {
            GameCanvas.keyDownFlags[6] = false;
            ++this.selectedIndex;
            if (this.selectedIndex > this.entryCount - 1) {
               this.selectedIndex = 0;
            }

            this.resetSelection();
         }

         if (GameCanvas.keyDownFlags[8]) {
            GameCanvas.keyDownFlags[8] = false;
            this.selectedIndex += columns;
            if (this.selectedIndex > this.entryCount - 1) {
               this.selectedIndex = this.entryCount - 1;
            }

            this.resetSelection();
         }

         if (GameCanvas.keyDownFlags[2]) {
            GameCanvas.keyDownFlags[2] = false;
            this.selectedIndex -= columns;
            if (this.selectedIndex < 0) {
               this.selectedIndex = 0;
            }

            this.resetSelection();
         }

         // dragging scrolls the grid relative to where the drag started
         if (GameCanvas.pointerDown) {
            if (!scrollSaved) {
               savedScroll = scrollOffset;
               scrollSaved = true;
            }

            // Dragging the finger up raises the scroll by the same number of pixels.
            targetScroll = savedScroll + (GameCanvas.pointerPressY - GameCanvas.pointerY);
            if (targetScroll < 0) {
               targetScroll = 0;
            }

            if (targetScroll > maxScroll) {
               targetScroll = maxScroll;
            }
         }

         if (GameCanvas.pointerTapped) {
            int top = this.index;
            int left = this.offsetX;
            scrollSaved = false;
            int tappedIndex;
            // Counts as a cell tap only if the finger moved under 10 pixels and stayed inside the
            // 160×80 grid area.
            if (Math.abs(GameCanvas.pointerPressY - GameCanvas.pointerY) < 10 && GameCanvas.pointerInRect(left, top + 20, 160, 80)) {
               // Row comes from y plus the scroll, column from x minus the 8-pixel inset. For
               // example, touch at y = top+70 and x = left+98 gives row 1, column 2, so index 6.
               tappedIndex = (targetScroll + GameCanvas.pointerY - top - 20) / cellSpacing;
               int column = (GameCanvas.pointerX - left - 8) / cellSpacing;
               tappedIndex = tappedIndex * columns + column;
            } else {
               tappedIndex = -1;
            }

            if (tappedIndex == -1) {
               return;
            }

            // tapping the already selected cell triggers the left command
            if (tappedIndex == this.selectedIndex && this.leftCommand != null) {
               this.leftCommand.action.execute();
            }

            this.selectedIndex = tappedIndex;
            if (this.selectedIndex < 0) {
               this.selectedIndex = 0;
            }

            if (this.selectedIndex > itemList.size() - 1) {
               this.selectedIndex = itemList.size() - 1;
            }

            this.resetSelection();
         }

      }
   }

   @Override
   public final void attach(BaseScreen ui) {
      super.attach(ui);
      // Zeroed before resetSelection recomputes the target from the selection.
      targetScroll = 0;
      this.buildCommands();
      this.resetSelection();
   }

   static {
      maxScroll = 0;
      savedScroll = 0;
      scrollSaved = false;
      columns = 8;
      pageCount = 0;
   }
}
