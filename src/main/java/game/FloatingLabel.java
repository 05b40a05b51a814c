/*
 * Shows a box that wobbles sideways while moving, then reveals text once finished is set and more
 * than 15 update ticks have passed. The reveal can add an item icon or an image beside the text.
 * draw stores the position on each call so update can create an Effect there at reveal, so draw
 * should run before the reveal tick.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FloatingLabel {
   private int frameCount = 0;
   private int bobPhase;
   public int state;
   public boolean moving;
   public boolean finished;
   public int iconId;
   public String text;
   public int kind;
   public Image icon;
   private boolean shown;
   private int[] bobOffsets;
   private int posX;
   private int posY;

   public FloatingLabel() {
      this.bobPhase = GameUtil.randomInRange(0, 5);
      this.moving = false;
      this.finished = false;
      this.iconId = -1;
      this.shown = false;
      // A ten-tick wobble cycle: six ticks of ±2 pixel offsets, then four at rest; bobPhase starts
      // at a random point in it.
      this.bobOffsets = new int[]{-2, 2, -2, 2, -2, 2, 0, 0, 0, 0};
   }

   public final void draw(Graphics graphics, int x, int y) {
      this.posX = x;
      this.posY = y;
      if (this.shown) {
         if (this.state == 0 || this.state == 1) {
            Fonts.font.drawString(graphics, this.text, x, y, 3);
         }

         if (this.state == 3) {
            Item.drawIcon(graphics, this.iconId, x - 8, y - 8);
            Fonts.font.drawString(graphics, this.text, x + 8, y + 6, 3);
         }

         // State 2 draws nothing when icon is null.
         if (this.state == 2 && this.icon != null) {
            graphics.drawImage(this.icon, x, y, 3);
            Fonts.font.drawString(graphics, this.text, x + 8, y + 6, 3);
         }
      } else {
         graphics.drawImage(Prop.boxImage, x + this.bobOffsets[this.bobPhase], y, 3);
      }

   }

   public final void update() {
      if (this.moving) {
         ++this.frameCount;
         ++this.bobPhase;
         if (this.bobPhase == this.bobOffsets.length) {
            this.bobPhase = 0;
         }

         // State 2 also waits for icon to be non-null; others reveal as soon as frameCount passes
         // 15 with finished set, e.g. on tick 16.
         if (this.state != 2) {
            if (this.frameCount > 15 && this.finished) {
               this.moving = false;
               this.shown = true;
               this.finished = false;
               // Uses the position stored by the last draw, 6 pixels lower.
               new Effect(this.posX, this.posY + 6, 1);
            }
         } else if (this.frameCount > 15 && this.icon != null && this.finished) {
            this.moving = false;
            this.shown = true;
            this.finished = false;
            new Effect(this.posX, this.posY + 6, 1);
         }
      }

   }
}
