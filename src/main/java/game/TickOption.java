/*
 * Base for menu settings chosen on a scale of count ticks. The value is kept within 0 to count - 1
 * and painted as a row of tick images. It is stepped by key or by tapping the left or right part
 * of the item, after which the subclass's activate applies it.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class TickOption extends SettingItem {
   /**
    * Loaded once and shared by all instances; a failed load leaves the slot null.
    */
   private static Image[] tickImages = new Image[2];
   protected int value;
   private int count;

   static {
      try {
         tickImages[0] = Image.createImage("/tick0.png");
         tickImages[1] = Image.createImage("/tick1.png");
      } catch (Exception e) {
         Exception error = e;
         e.printStackTrace();
      }
   }

   public TickOption(String label, int value, int count) {
      super(label);
      this.value = value;
      this.count = count;
   }

   @Override
   public final void paint(Graphics g, int x, int y) {
      Fonts.bodyFont.drawString(g, super.label + ":", x, y, 0);
      y += 16;

      // filled ticks up to the current value, empty ones after it
      for(int tick = 0; tick < this.count; ++tick) {
         // Example: count 10 and value 3 give ticks 0 to 2 with image 0 and ticks 3 to 9 with
         // image 1, each 10 px apart.
         g.drawImage(tickImages[tick >= this.value?1:0], x + tick * 10, y, 0);
      }

   }

   @Override
   public final boolean hitTest(int x, int y, int itemX, int itemY) {
      if(super.hitTest(x, y, itemX, itemY)) {
         // Taps left of itemX + 50 step down and the rest step up; activate runs even when the
         // value was already at its limit.
         if(x < itemX + 50) {
            this.change(-1);
         } else {
            this.change(1);
         }

         this.activate();
         return true;
      } else {
         return false;
      }
   }

   @Override
   public final boolean change(int step) {
      int previous = this.value;
      this.value += step;
      if(this.value < 0) {
         this.value = 0;
      }

      if(this.value > this.count - 1) {
         this.value = this.count - 1;
      }

      // Example: value 9, count 10 and step 1 give 10, which is clamped back to 9, so false is
      // returned.
      return this.value != previous;
   }
}
