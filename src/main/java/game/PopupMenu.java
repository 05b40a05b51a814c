/*
 * The in-match popup list, GameCanvas.popupMenu. show puts the items up, centred rows above the
 * bottom bar, and slides the list up from below; GameCanvas moves the selection, runs the chosen
 * item's task and paints it. width is the height of the rows block, which GameCanvas uses for the
 * tap area and the panel behind it.
 */
package game;

import java.util.Vector;

public final class PopupMenu {
   public boolean active;
   public Vector items = new Vector();
   public int selectedIndex;
   /** Y of the first row. */
   public int origin;
   /** Animated y, eased toward origin. */
   public int offsetY;
   /** Height of the rows block. */
   public int width;

   public final void show(Vector items) {
      this.items = items;
      this.selectedIndex = 0;
      // rows are 30 pixels apart on touch screens and 24 otherwise, as GameCanvas paints them
      this.width = items.size() * (GameCanvas.hasPointerEvents ? 30 : 24);
      this.origin = GameCanvas.screenHeight - BaseScreen.commandBarHeight - this.width - 10;
      this.offsetY = GameCanvas.screenHeight;
      this.active = true;
   }
}
