/*
 * A gift or message text that floats up over the match, with the item's icon beside it when the
 * gift is an item. It waits until GameState sets ready (one floater every 10 frames), then rises
 * from the middle of the view for 40 frames and removes itself from GameState's list. Drawn in
 * world coordinates inside the world pass.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class Floater {
   public boolean ready;
   private String text;
   private Item2 item;
   private int age;

   public Floater(String text, Item2 item) {
      this.text = text;
      this.item = item;
   }

   public final void update() {
      if (this.ready && ++this.age > 40) {
         GameState.instance.floatingTexts.removeElement(this);
      }
   }

   public final void draw(Graphics g) {
      if (!this.ready) {
         return;
      }

      int x = Camera.offsetX + GameCanvas.centerX;
      int y = Camera.offsetY + GameCanvas.centerY - 20 - this.age * 2;
      Fonts.numberFont.drawString(g, this.text, x, y, 2);
      if (this.item != null) {
         this.item.drawItem(g, x - Fonts.numberFont.stringWidth(this.text) / 2 - 20, y);
      }
   }
}
