/*
 * Base for settings rows that pick one of a list of named options. paint shows the label with the
 * chosen option beneath it between two arrows; change steps the choice within the list (it returns
 * whether it moved), and activate applies it through the subclass's execute. A tap on the left of
 * the row steps back, on the right forward.
 */
package game;

import javax.microedition.lcdui.Graphics;

public abstract class ChoiceItem extends SettingItem {
   protected int selected;
   private String[] options;

   public ChoiceItem(String label, int defaultIndex, String[] options) {
      super(label);
      this.selected = defaultIndex;
      this.options = options;
   }

   @Override
   public void paint(Graphics g, int x, int y) {
      Fonts.bodyFont.drawString(g, super.label + ":", x, y, 0);
      Fonts.bodyFont.drawString(g, "< " + this.options[this.selected] + " >", x + 50, y + 16, 2);
   }

   @Override
   public final boolean hitTest(int x, int y, int itemX, int itemY) {
      if (super.hitTest(x, y, itemX, itemY)) {
         if (this.change(x < itemX + 50 ? -1 : 1)) {
            this.activate();
         }

         return true;
      } else {
         return false;
      }
   }

   @Override
   public final boolean change(int step) {
      int previous = this.selected;
      this.selected += step;
      if (this.selected < 0) {
         this.selected = 0;
      }

      if (this.selected > this.options.length - 1) {
         this.selected = this.options.length - 1;
      }

      return this.selected != previous;
   }

   @Override
   public final void activate() {
      this.execute();
   }

   public abstract void execute();
}
