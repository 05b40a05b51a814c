/*
 * Base of the overlays that GameCanvas.activeScreen holds over the scene. While one is open the
 * canvas calls its update instead of the scene's handleInput, paints it over the scene and hands
 * it raw key codes through keyPressed. It has the same three soft-key slots as BaseScreen: update
 * runs them on their keys or a tap on their part of the bottom bar, paint draws their labels.
 */
package game;

import javax.microedition.lcdui.Graphics;

public abstract class GameDialog {
   public MenuItem leftCommand;
   public MenuItem centerCommand;
   public MenuItem rightCommand;

   /** Input for the frame: runs the soft keys. */
   public void update() {
      BaseScreen.runSoftkeys(this.leftCommand, this.centerCommand, this.rightCommand);
   }

   /** Draws the soft-key labels on top of the dialog; dialogs call it last. */
   public void paint(Graphics g) {
      BaseScreen.drawSoftkeys(g, this.leftCommand, this.centerCommand, this.rightCommand);
   }

   /** A raw key code, before GameCanvas turns it into flags. */
   public void keyPressed(int keyCode) {
   }
}
