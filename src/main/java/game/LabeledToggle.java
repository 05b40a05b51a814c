/*
 * On/off item laid out like BoolOption but using the toggle wording from Strings. Tapping and
 * flipping are inherited, and paint is final here.
 */
package game;

import javax.microedition.lcdui.Graphics;

public abstract class LabeledToggle extends BoolOption {
   public LabeledToggle(String label, boolean enabled) {
      super(label, enabled);
   }

   @Override
   public final void paint(Graphics g, int x, int y) {
      Fonts.bodyFont.drawString(g, this.label + ":", x, y, 0);
      Fonts.bodyFont.drawString(g, this.enabled?Strings.toggleOnText():Strings.toggleOffText(), GameCanvas.centerX, y + 16, 2);
   }
}
