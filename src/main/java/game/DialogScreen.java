/*
 * The shared message box, GameCanvas.dialogScreen: wrapped text in a centred panel with up to
 * three soft keys. setup fills it and GameCanvas's show methods put it on top; with all three
 * keys null it stays until GameCanvas.clearDialog.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class DialogScreen extends GameDialog {
   private String[] lines = new String[0];

   public final void setup(String text, MenuItem left, MenuItem center, MenuItem right) {
      this.lines = Fonts.normal.wrap(text, GameCanvas.screenWidth - 50);
      this.leftCommand = left;
      this.centerCommand = center;
      this.rightCommand = right;
   }

   @Override
   public final void paint(Graphics g) {
      BaseScreen.clear(g);
      int lineH = Fonts.normal.getHeight();
      int h = this.lines.length * lineH + 30;
      int y = GameCanvas.centerY - h / 2;
      BaseScreen.drawPanel(15, y, GameCanvas.screenWidth - 30, h, g);
      y += 15;

      for (int i = 0; i < this.lines.length; ++i) {
         Fonts.normal.drawString(g, this.lines[i], GameCanvas.centerX, y, 2);
         y += lineH;
      }

      super.paint(g);
   }
}
