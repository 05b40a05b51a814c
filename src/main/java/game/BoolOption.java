/*
 * Base for on/off menu settings. paint shows the label with an on or off word beneath it. A tap
 * inside the item's area flips the flag and then calls the subclass's activate to apply it.
 */
package game;

import javax.microedition.lcdui.Graphics;

public abstract class BoolOption extends SettingItem {
   protected boolean enabled;
   public BoolOption(String label, boolean enabled) {
      super(label);
      this.enabled = enabled;
   }

   @Override
   public void paint(Graphics g, int x, int y) {
      Fonts.bodyFont.drawString(g, super.label + ":", x, y, 0);
      Fonts.bodyFont.drawString(g, this.enabled?Strings.onText():Strings.offText(), GameCanvas.centerX, y + 16, 2);
   }

   @Override
   public final boolean hitTest(int x, int y, int itemX, int itemY) {
      if(super.hitTest(x, y, itemX, itemY)) {
         this.change(0);
         this.activate();
         return true;
      } else {
         return false;
      }
   }

   @Override
   public final boolean change(int step) {
      this.enabled = !this.enabled;
      return true;
   }
}
