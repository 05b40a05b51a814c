/*
 * Base for settings menu items. Subclasses paint themselves, step their value with change (which
 * returns whether it moved) and apply it in activate.
 */
package game;

import javax.microedition.lcdui.Graphics;

public abstract class SettingItem {
   protected String label;

   public SettingItem(String label) {
      this.label = label;
   }

   public abstract void paint(Graphics g, int x, int y);

   public abstract boolean change(int step);

   public boolean hitTest(int x, int y, int itemX, int itemY) {
      // The hit box spans itemX - 50 to itemX + 150 inclusive, and 35 px down from itemY.
      return x >= itemX - 50 && x <= itemX + 150 && y >= itemY && y < itemY + 35;
   }

   public abstract void activate();
}
