/*
 * Text screen that shows the static text wrapped to the screen width, with a back command and a
 * command that opens a download link. Set text before init, which does the wrapping; until then
 * paint draws no text.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends BaseScreen {
   public static LoadingScreen instance;
   public static String text;
   public static String title;
   private static String[] lines;

   public final void init() {
      lines = Fonts.bodyFont.wrap(text, GameCanvas.screenWidth - 30);
      this.rightCommand = new MenuItem(Strings.backText(), new BackgroundTickTask());
      this.leftCommand = new MenuItem("Tải game", new OpenUrlAction());
   }

   @Override
   public final void paint(Graphics g) {
      Backdrop.paint(g);
      if(lines != null) {
         for(int i = 0; i < lines.length; ++i) {
            // Lines are centred and placed 20 px apart, starting at y 30.
            Fonts.bodyFont.drawString(g, lines[i], GameCanvas.screenWidth / 2, 30 + i * 20, 2);
         }
      }

      super.paint(g);
   }

   @Override
   public final void update() {
   }
}
