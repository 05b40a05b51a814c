/*
 * Shows a value picker: a wrapped prompt, the current value, and a row of tick images from 1 to
 * 10. The value changes with left/right key codes or by tapping a tick. setup must run before
 * paint, because paint reads the wrapped labels. The cancel and OK commands call the callbacks
 * given to setup, which read the result through getValue.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TutorialScreen extends GameDialog {
   private String[] labels;
   private Task onOk;
   private Task onCancel;
   private int value;
   private int minValue = 1;
   private int maxValue = 10;
   private static Image[] images = new Image[2];
   /**
    * Raises the panel by 15 pixels on pointer devices.
    */
   private int yOffset = GameCanvas.hasPointerEvents ? 15 : 0;

   /**
    * Clamps the starting value into 1–10, so 0 becomes 1 and 12 becomes 10.
    */
   public final void setup(String text, int initialValue, Task okCallback, Task cancelCallback) {
      this.labels = Fonts.mainFont.wrap(text, GameCanvas.screenWidth - 40);
      this.value = initialValue;
      if (this.value < this.minValue) {
         this.value = this.minValue;
      }

      if (this.value > this.maxValue) {
         this.value = this.maxValue;
      }

      this.onOk = okCallback;
      this.onCancel = cancelCallback;
      this.leftCommand = new MenuItem(Strings.cancelLabel(), this.onCancel);
      this.rightCommand = new MenuItem("OK", this.onOk);
      this.centerCommand = null;
   }

   public final int getValue() {
      return this.value;
   }

   @Override
   public final void paint(Graphics g) {
      BaseScreen.drawPanel(8, GameCanvas.screenHeight - 130 - this.yOffset, GameCanvas.screenWidth - 16, 97, g);
      // Moves the start up by half the line count so the prompt stays centred.
      int y = GameCanvas.screenHeight - 115 - (this.labels.length >> 1) * Fonts.mainFont.getHeight();

      for(int i = 0; i < this.labels.length; ++i) {
         Fonts.mainFont.drawString(g, this.labels[i], GameCanvas.centerX, y - this.yOffset, 2);
         y += Fonts.mainFont.getHeight();
      }

      y += 10;
      Fonts.symbolFont.drawString(g, String.valueOf(this.value), GameCanvas.centerX, y, 2);
      y += 15;
      // Ticks are 10 pixels wide and centred, so 10 ticks start 50 pixels left of centre.
      int ticksLeft = GameCanvas.centerX - this.maxValue * 10 / 2;

      for(int i = 0; i < this.maxValue; ++i) {
         // Ticks below the value use image 0 and the rest use image 1. For example, value 3 fills
         // the first three.
         g.drawImage(images[i >= this.value ? 1 : 0], ticksLeft + i * 10, y, 0);
      }

      // blinking arrow markers on both sides of the tick row
      if (GameCanvas.frameCounter % 10 > 2) {
         Fonts.symbolFont.drawString(g, "$", ticksLeft - 15, y - 5, 0);
         Fonts.symbolFont.drawString(g, "#", ticksLeft + this.maxValue * 10 + 5, y - 5, 0);
      }

      super.paint(g);
   }

   @Override
   public final void keyPressed(int keyCode) {
      // These key codes step the value down or up, stopping at the limits.
      if ((keyCode == -3 || keyCode == 21) && this.value > this.minValue) {
         --this.value;
      }

      if ((keyCode == -4 || keyCode == 22) && this.value < this.maxValue) {
         ++this.value;
      }

      super.keyPressed(keyCode);
   }

   @Override
   public final void update() {
      if (GameCanvas.hasPointerEvents && GameCanvas.pointerTapped) {
         int rowY = GameCanvas.screenHeight - 60;
         int ticksLeft = GameCanvas.centerX - this.maxValue * 10 / 2;
         if (GameCanvas.pointerY >= rowY - 10 && GameCanvas.pointerY <= rowY + 20 && GameCanvas.pointerX >= ticksLeft && GameCanvas.pointerX <= ticksLeft + this.maxValue * 10) {
            // A tap 25 pixels into the row selects tick 3, because 25/10 + 1 = 3.
            int tapped = (GameCanvas.pointerX - ticksLeft) / 10 + 1;
            if (tapped >= this.minValue && tapped <= this.maxValue) {
               this.value = tapped;
            }
         }
      }

      super.update();
   }

   static {
      // A loading failure is printed and leaves that image null.
      try {
         images[0] = Image.createImage("/tick0.png");
         images[1] = Image.createImage("/tick1.png");
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
