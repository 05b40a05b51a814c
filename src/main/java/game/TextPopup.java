/*
 * Holds one string and a visibility flag. show sets both and hide clears both. paint draws the
 * text word-wrapped in a panel near the bottom, only while visible with text.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class TextPopup {
   private String text;
   private Fonts font = Fonts.textFont;
   private boolean visible = false;

   public final void show(String text) {
      this.text = text;
      this.visible = true;
   }

   public final void hide() {
      this.visible = false;
      this.text = null;
   }

   public final boolean isVisible() {
      return this.visible;
   }

   public final void paint(Graphics g) {
      if (this.visible && this.text != null) {
         String[] lines = Fonts.textFont.wrap(this.text, GameCanvas.screenWidth - 50);
         int extraHeight = 0;
         // Each line beyond three moves the panel up 8 px and adds 16 px of height; five lines
         // start it 16 px higher and 32 px taller.
         if (lines.length > 3) {
            extraHeight = lines.length - 3 << 3;
         }

         BaseScreen.drawPanel(8, GameCanvas.screenHeight - 112 - extraHeight, GameCanvas.screenWidth - 16, 69 + (extraHeight << 1), g);
         // The block of lines is centred vertically around 70 px above the bottom edge.
         int lineY = GameCanvas.screenHeight - 20 - 50 - (lines.length * Fonts.textFont.getHeight() >> 1);

         for(int line = 0; line < lines.length; ++line) {
            this.font.drawString(g, lines[line], GameCanvas.centerX, lineY - 10, 2);
            lineY += this.font.getHeight();
         }

      }
   }
}
