/*
 * Scrollable list screen whose rows come from setItems as ListEntry objects. Keys or taps move the
 * selection. Selecting a row does one of three things: it opens a link after a confirm notice,
 * opens a two-field code entry screen, or sends the entry's id to the server. handleInput and
 * setItems change only scrollTarget, and update eases scrollOffset toward it each frame while
 * sliding offsetX back to zero. setItems must run before paint or input, because items starts
 * null.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NewsScreen extends BaseScreen {
   public static NewsScreen instance;
   private Vector items;
   private int selectedIndex;
   private int scrollTarget;
   private int scrollOffset;
   private int contentHeight;
   private int itemSpacing;
   private int maxScroll;
   private int offsetX;
   private static Image coinImage;
   private int dragStartOffset = 0;
   private boolean dragging = false;

   static {
      try {
         coinImage = Image.createImage("/coin.png");
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public NewsScreen() {
      // The centre and left commands share one NewsSelectAction; the left one has an empty label.
      NewsSelectAction selectAction = new NewsSelectAction(this);
      this.centerCommand = new MenuItem(Strings.selectText(), selectAction);
      this.leftCommand = new MenuItem("", selectAction);
      this.rightCommand = new MenuItem(Strings.closeText(), new ResumeMusicAction());
   }

   protected final void onSelect() {
      ListEntry entry;
      // Links are checked in order: a web link first, then the code marker, and anything else
      // becomes a server request.
      if((entry = (ListEntry)this.items.elementAt(this.selectedIndex)).link.indexOf("http://") != -1) {
         // @username in the link is replaced by the player's name before the confirm notice is
         // shown.
         String url = Fonts.replace(entry.link, "@username", TerrainMidlet.player.name);
         GameCanvas.showNotice(Strings.openLinkText(), new PlatformOpenTask(url));
      } else if(entry.link.indexOf("napthe:") != -1) {
         // Removes everything up to and including the marker, so a link ending with the marker
         // followed by ABC leaves ABC.
         String code = Fonts.replace(entry.link, entry.link.substring(0, entry.link.indexOf("napthe:") + 7), "");
         String[] values = new String[2];
         String[] labels = new String[2];
         // fieldLabels is the same array as labels; values starts empty and goes with code and
         // both labels to SubmitGiftCodeAction.
         String[] fieldLabels = labels;
         labels[0] = Strings.cardCodeLabel() + ":";
         fieldLabels[1] = Strings.cardSerialLabel() + ":";
         GameCanvas.mapScreen.show(fieldLabels[0], new SubmitGiftCodeAction(values, code, fieldLabels), new PlayMusicThirdAction(), 0);
         GameCanvas.activeScreen = GameCanvas.mapScreen;
      } else {
         GameCanvas.showMessage(Strings.waitText());
         Game.getInstance().request_league((byte)1, ((ListEntry)this.items.elementAt(this.selectedIndex)).id);
      }
   }

   @Override
   public final void updateScroll() {
      // eases scrollOffset toward scrollTarget, keeping a 4-bit fixed-point remainder
      if(this.scrollOffset != this.scrollTarget) {
         // itemSpacing and contentHeight serve here as scratch. Four times the gap is added to the
         // accumulator, and its sixteenths move the offset. Example: offset 0 and target 100 move
         // 25 (400 >> 4); next frame 75 * 4 = 300 moves 18 and keeps 12 for later.
         this.itemSpacing = this.scrollTarget - this.scrollOffset << 2;
         this.contentHeight += this.itemSpacing;
         this.scrollOffset += this.contentHeight >> 4;
         this.contentHeight &= 0xf;
      }
   }

   @Override
   public final void paint(Graphics g) {
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      Backdrop.paint(g);
      CloudLayer.paint(g);

      for(int x = 0; x <= GameCanvas.screenWidth; x += 32) {
         // Floor tiles are drawn every 32 px along a strip 62 px above the bottom.
         g.drawImage(RoomScene.tileImage, x, GameCanvas.screenHeight - 62, 0);
      }

      g.translate(this.offsetX, 0);
      Fonts.titleFont.drawString(g, Strings.listTitle(), 10, 3, 0);
      g.setColor(1407674);
      g.fillRect(0, 25, GameCanvas.screenWidth, BaseScreen.commandBarHeight);
      Fonts.headerFont.drawString(g, Strings.listHeader(), 10, 28, 0);
      g.translate(0, BaseScreen.commandBarHeight + 25);
      // Clips to the area below the title and header bar, then shifts up by scrollOffset so the
      // rows scroll inside it.
      g.setClip(0, 1, GameCanvas.screenWidth, GameCanvas.screenHeight - 25 - 28 - BaseScreen.commandBarHeight);
      g.translate(0, -this.scrollOffset);
      int y = 0;

      for(int index = 0; index < this.items.size(); ++index) {
         if(index == this.selectedIndex) {
            g.setColor(16765440);
            g.fillRect(0, y, GameCanvas.screenWidth, 20);
         }

         ListEntry entry = (ListEntry)this.items.elementAt(index);
         g.drawImage(coinImage, 10, y + 2, 0);
         Fonts.bodyFont.drawString(g, entry.title, 40, y + 2, 0);
         // Rows are 20 px apart without pointer events and 30 px with them; the highlight is
         // always 20 px tall.
         if(!GameCanvas.hasPointerEvents) {
            y += 20;
         } else {
            y += 30;
         }
      }

      super.paint(g);
   }

   @Override
   public final void handleInput() {
      boolean moved = false;
      // Flag 8 moves down and flag 2 moves up, both wrapping around the ends of the list.
      if(GameCanvas.keyDownFlags[8]) {
         BaseScreen.notifyChange();
         ++this.selectedIndex;
         if(this.selectedIndex == this.items.size()) {
            this.selectedIndex = 0;
         }

         moved = true;
      } else if(GameCanvas.keyDownFlags[2]) {
         BaseScreen.notifyChange();
         --this.selectedIndex;
         if(this.selectedIndex < 0) {
            this.selectedIndex = this.items.size() - 1;
         }

         moved = true;
      }

      if(moved) {
         // Keeps the selected row near the middle, with the row pitch paint uses. Example: 20 px
         // rows, centerY 160 and index 10 give 200 - 120 = 80, which is then clamped to
         // 0..maxScroll.
         this.scrollTarget = this.selectedIndex * (GameCanvas.hasPointerEvents ? 30 : 20) - (GameCanvas.centerY - 40);
         if(this.scrollTarget < 0) {
            this.scrollTarget = 0;
         }

         if(this.scrollTarget > this.maxScroll) {
            this.scrollTarget = this.maxScroll;
         }

         // At the first or last row the offset jumps straight to the target instead of easing.
         if(this.selectedIndex >= this.items.size() - 1 || this.selectedIndex == 0) {
            this.scrollOffset = this.scrollTarget;
         }
      }

      if(GameCanvas.pointerDown) {
         if(!this.dragging) {
            // The offset on the first pressed frame is the drag base, so moving the pointer upward
            // scrolls further down the list.
            this.dragStartOffset = this.scrollOffset;
            this.dragging = true;
         }

         this.scrollTarget = this.dragStartOffset + (GameCanvas.pointerPressY - GameCanvas.pointerY);
         if(this.scrollTarget < 0) {
            this.scrollTarget = 0;
         }

         if(this.scrollTarget > this.maxScroll) {
            this.scrollTarget = this.maxScroll;
         }

         if(this.selectedIndex >= this.items.size() - 1 || this.selectedIndex == 0) {
            this.scrollOffset = this.scrollTarget;
         }
      }

      if(GameCanvas.pointerTapped) {
         this.dragging = false;
         // a short movement counts as a tap on a row
         if(Math.abs(GameCanvas.pointerPressY - GameCanvas.pointerY) < 10) {
            // The row index assumes 30 px rows below the 25 px title and the bar. Tapping the row
            // that is already selected runs the centre command before the selection is updated and
            // clamped; a tap above the first row runs nothing.
            int tapped = BaseScreen.rowAt(this.scrollTarget + GameCanvas.pointerY - BaseScreen.commandBarHeight - 25, 30);
            if(tapped == this.selectedIndex && tapped >= 0 && this.centerCommand != null) {
               this.centerCommand.action.execute();
            }

            this.selectedIndex = tapped;
            if(this.selectedIndex < 0) {
               this.selectedIndex = 0;
            }

            if(this.selectedIndex > this.items.size() - 1) {
               this.selectedIndex = this.items.size() - 1;
            }
         }
      }

      super.handleInput();
   }

   @Override
   public final void update() {
      if(this.offsetX != 0) {
         // Halves offsetX toward zero each frame. Because of the arithmetic shift, -1 would stay
         // -1 forever, hence the reset. Example: -10 goes to -5, -3, -2, -1, then 0.
         this.offsetX += -this.offsetX >> 1;
      }

      if(this.offsetX == -1) {
         this.offsetX = 0;
      }

      this.updateScroll();
   }

   public final void setItems(Vector items) {
      this.items = items;
      this.selectedIndex = 0;
      this.scrollTarget = 0;
      this.scrollOffset = 0;
      // The scroll range ends once the last row reaches the selection line, with the row pitch
      // paint uses. Example: 3 items of 30 px with centerY 160 give 90 - 120, clamped to 0, so the
      // list never scrolls.
      this.maxScroll = this.items.size() * (GameCanvas.hasPointerEvents ? 30 : 20) - (GameCanvas.centerY - 40);
      if(this.maxScroll < 0) {
         this.maxScroll = 0;
      }

   }
}
