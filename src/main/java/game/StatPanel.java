/*
 * Draws five stat rows for an Item2 item. Each row has an icon from the ability strip, a label, a
 * fixed bonus and a percent bonus. The rows move by scroll and are skipped outside the visible
 * height; nothing is drawn without an item.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class StatPanel {
   private static final String[] labels = new String[]{Strings.statLabel0(), Strings.statLabel1(), Strings.statLabel2(), Strings.statLabel3(), Strings.statLabel4()};
   private Item2 item;
   private int panelWidth;

   public StatPanel() {
      this.panelWidth = 150;
   }

   public final void setItem(Item2 item) {
      this.item = item;
   }

   public final void setPanelWidth(int width) {
      this.panelWidth = width;
   }

   /**
    * Five rows of 16 pixels, so 80.
    */
   public static int getPanelHeight() {
      return labels.length * 16;
   }

   public final void drawStats(Graphics g, int x, int y, int scroll, int visibleHeight) {
      if (this.item != null) {
         int labelX = x + 20;
         int fixedX = x + 90;
         int percentX = x + this.panelWidth - 4;

         for(int i = 0; i < labels.length; ++i) {
            int rowY = y + (i << 4) - scroll;
            // Draws a row only if it overlaps the window. With scroll 20, row 0 sits at y−20 and
            // is skipped.
            if (rowY + 16 >= y && rowY <= y + visibleHeight) {
               g.setColor(2378093);
               g.fillRect(x - 2, rowY, this.panelWidth + 4, 15);
               GameUtil.drawImageRegion(g, AbilityScreen.abilityIcon, 0, i << 4, 16, 16, 0, x, rowY, 0);
               Fonts.labelFont.drawString(g, labels[i], labelX, rowY, 0);
               int bonus = this.item.fixedStats[i];
               // Zero bonuses are left out; the percent bonus is right-aligned at the panel edge.
               if (bonus != 0) {
                  Fonts.valueFont.drawString(g, "+" + bonus, fixedX, rowY, 0);
               }

               bonus = this.item.percentStats[i];
               if (bonus != 0) {
                  Fonts.valueFont.drawString(g, "+" + bonus + "%", percentX, rowY, 1);
               }
            }
         }

      }
   }
}
