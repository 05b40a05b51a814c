/*
 * Base of every full-screen scene; GameCanvas.sceneManager holds the one showing. Each frame the
 * canvas calls update (once per logic pass), handleInput (only while no dialog is open) and paint,
 * and hands raw key codes to handleKey. onShow makes a screen the scene; attach does the same after
 * remembering the screen to go back to. The three soft-key slots hold MenuItems: the left one runs
 * on the left soft key (slot 12) or a tap on the left of the bottom bar, the centre one on fire
 * (slot 5) or a tap in the middle, the right one on the right soft key (slot 13) or a tap on the
 * right. paint draws their labels along the bottom while no dialog is open.
 * The statics are the shared layout sizes, the panel drawing and the per-frame input helpers.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseScreen {
   /** Pitch of one text row in lists and input fields. */
   public static int lineHeight = 20;
   /** Height of the soft-key bar along the bottom; taller on touch screens (set by GameCanvas). */
   public static int commandBarHeight = 21;
   /** On-screen d-pad state of the match and the icon grid; cleared when the key is used. */
   public static boolean upReset;
   public static boolean downReset;
   public static boolean leftReset;
   public static boolean rightReset;
   public static boolean leftPressed;
   public static boolean rightPressed;
   public static boolean touchMode;
   /** Set while the free camera must not follow the direction keys. */
   public static boolean locked;
   public static Image starImage;
   public static Image coinIcon;
   public static Image completeIcon;
   public static Image incompleteIcon;

   public MenuItem leftCommand;
   public MenuItem centerCommand;
   public MenuItem rightCommand;
   /** The screen to go back to. */
   public BaseScreen parent;
   /** Horizontal slide offset and its target; layout eases one toward the other. */
   public int screenX;
   public int targetX;
   /** Set by a sub-screen that was opened from the game menu, so closing it goes back there. */
   public boolean returnToMenu;
   /** Set by a screen once its constructor has built what it shows. */
   public boolean ready;

   static {
      try {
         starImage = Image.createImage("/effect/star.png");
         coinIcon = Image.createImage("/coin.png");
         incompleteIcon = Image.createImage("/tick0.png");
         completeIcon = Image.createImage("/tick1.png");
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /** Per-frame logic; runs once or more per frame. */
   public void update() {
   }

   /** Input for the frame, only while no dialog is open: runs the soft keys. */
   public void handleInput() {
      runSoftkeys(this.leftCommand, this.centerCommand, this.rightCommand);
   }

   /**
    * Draws the bottom bar and the soft-key labels on it; screens call it last. The labels are left
    * out while a dialog or the list menu (which put their own there) is open.
    */
   public void paint(Graphics g) {
      clear(g);
      drawOverlay(g);
      if (GameCanvas.activeScreen == null && !GameCanvas.listMenu.active) {
         drawSoftkeys(g, this.leftCommand, this.centerCommand, this.rightCommand);
      }
   }

   /** A raw key code, before GameCanvas turns it into flags. */
   public void handleKey(int keyCode) {
   }

   /** Makes this screen the one GameCanvas shows. */
   public void onShow() {
      GameCanvas.sceneManager = this;
   }

   /** Remembers the screen to go back to, then shows this one. */
   public void attach(BaseScreen parent) {
      this.parent = parent;
      this.onShow();
   }

   /**
    * Like attach, but without calling onShow again, for a screen whose own onShow calls this.
    */
   public final void setPreviousScreen(BaseScreen parent) {
      this.parent = parent;
      GameCanvas.sceneManager = this;
   }

   public final boolean isActive() {
      return GameCanvas.sceneManager == this;
   }

   /** Scroll-easing hook of the list screens; each calls its own. */
   public void updateScroll() {
   }

   /** Eases the slide offset halfway toward its target each call. */
   public final void layout() {
      if (this.screenX != this.targetX) {
         int step = (this.targetX - this.screenX) / 2;
         if (step == 0) {
            step = this.targetX > this.screenX ? 1 : -1;
         }

         this.screenX += step;
      }
   }

   /** Runs the soft keys of the current scene. */
   public static void handleSoftkeys() {
      BaseScreen screen = GameCanvas.sceneManager;
      if (screen != null) {
         runSoftkeys(screen.leftCommand, screen.centerCommand, screen.rightCommand);
      }
   }

   /**
    * Runs the slot whose key went down or whose part of the bottom bar was tapped. The key flag
    * (and the tap) is used up, so one press runs one slot once.
    */
   static void runSoftkeys(MenuItem left, MenuItem center, MenuItem right) {
      if (GameCanvas.keyDownFlags[5] || isPressed((byte)2)) {
         GameCanvas.keyDownFlags[5] = false;
         if (center != null && center.action != null) {
            GameCanvas.pointerTapped = false;
            center.action.execute();
            return;
         }
      }

      if (GameCanvas.keyDownFlags[12] || isPressed((byte)0)) {
         GameCanvas.keyDownFlags[12] = false;
         if (left != null && left.action != null) {
            GameCanvas.pointerTapped = false;
            left.action.execute();
            return;
         }
      }

      if (GameCanvas.keyDownFlags[13] || isPressed((byte)1)) {
         GameCanvas.keyDownFlags[13] = false;
         if (right != null && right.action != null) {
            GameCanvas.pointerTapped = false;
            right.action.execute();
         }
      }
   }

   static void drawSoftkeys(Graphics g, MenuItem left, MenuItem center, MenuItem right) {
      clear(g);
      int y = GameCanvas.screenHeight - Fonts.defaultFont.getHeight() - (GameCanvas.hasPointerEvents ? 12 : 3);
      if (left != null) {
         Fonts.defaultFont.drawString(g, left.label, 5, y, 0);
      }

      if (center != null) {
         Fonts.defaultFont.drawString(g, center.label, GameCanvas.screenWidth / 2, y, 2);
      }

      if (right != null) {
         Fonts.defaultFont.drawString(g, right.label, GameCanvas.screenWidth - 5, y, 1);
      }
   }

   /**
    * True when this frame's tap fell in a soft key's part of the bottom bar: slot 0 the left
    * third, 1 the right third, 2 the middle.
    */
   public static boolean isPressed(byte slot) {
      if (!GameCanvas.pointerTapped) {
         return false;
      }

      int third = GameCanvas.screenWidth / 3;
      int x = slot == 0 ? 0 : (slot == 1 ? GameCanvas.screenWidth - third : third);
      return GameCanvas.pointerInRect(x, GameCanvas.screenHeight - commandBarHeight, third, commandBarHeight);
   }

   /**
    * The row of a list under a tap y pixels below the first row's top, or -1 for a tap above that
    * row, which the division alone would truncate to row 0.
    */
   static int rowAt(int y, int rowHeight) {
      return y < 0 ? -1 : y / rowHeight;
   }

   /** Uses up this frame's input: the key flags and the tap. */
   public static void endFrame() {
      for (int i = 0; i < GameCanvas.keyDownFlags.length; ++i) {
         GameCanvas.keyDownFlags[i] = false;
      }

      GameCanvas.pointerTapped = false;
   }

   /**
    * Feedback on a selection or a changed value: a vibration as long as the saved vibrate
    * setting (0 to 9, 0 is off) asks for.
    */
   public static void notifyChange() {
      int strength = GameUtil.loadByte("vibrate");
      if (strength > 0 && TerrainMidlet.instance != null) {
         Display.getDisplay(TerrainMidlet.instance).vibrate(strength * 10);
      }
   }

   /** Resets the origin and the clip to the whole screen. */
   public static void clear(Graphics g) {
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
   }

   /** A framed panel at (x, y), w by h. */
   public static void drawPanel(int x, int y, int w, int h, Graphics g) {
      g.setColor(0x3A2A10);
      g.fillRoundRect(x, y, w, h, 10, 10);
      g.setColor(0xFFF2CC);
      g.fillRoundRect(x + 2, y + 2, w - 4, h - 4, 8, 8);
      g.setColor(0xC89A40);
      g.drawRoundRect(x + 3, y + 3, w - 7, h - 7, 6, 6);
   }

   /**
    * A panel centred across the screen, (units << 5) + 56 wide and h high at y, with title drawn
    * on a band above it when it is not empty.
    */
   public static void drawPanel(Graphics g, int y, int units, int h, String title) {
      int w = (units << 5) + 56;
      int x = (GameCanvas.screenWidth - w) / 2;
      drawPanel(x, y, w, h, g);
      if (title != null && title.length() > 0) {
         int bandW = Fonts.titleFont.stringWidth(title) + 30;
         int bandH = Fonts.titleFont.getHeight() + 6;
         g.setColor(0x3A2A10);
         g.fillRoundRect(GameCanvas.centerX - bandW / 2, y - bandH / 2, bandW, bandH, 8, 8);
         g.setColor(0xE0A030);
         g.fillRoundRect(GameCanvas.centerX - bandW / 2 + 2, y - bandH / 2 + 2, bandW - 4, bandH - 4, 6, 6);
         Fonts.titleFont.drawString(g, title, GameCanvas.centerX, y - bandH / 2 + 3, 2);
      }
   }

   /** The panel behind the start-up setting pages (speed, graphics, sound). */
   public static void paintFrame(Graphics g) {
      drawPanel(g, GameCanvas.centerY - 50, GameCanvas.screenWidth < 200 ? 3 : 4, 100, "");
   }

   /** The bottom bar that the soft-key labels sit on. */
   public static void drawOverlay(Graphics g) {
      int top = GameCanvas.screenHeight - commandBarHeight;
      g.setColor(0xFFF2CC);
      g.fillRect(0, top, GameCanvas.screenWidth, commandBarHeight);
      g.setColor(0x3A2A10);
      g.drawLine(0, top, GameCanvas.screenWidth, top);
      g.setColor(0xC89A40);
      g.drawLine(0, top + 1, GameCanvas.screenWidth, top + 1);
   }

   /** A blinking mark at the top right that tells the player there are new notices. */
   public static void drawAlert(Graphics g) {
      if (GameCanvas.frameCounter % 10 > 3) {
         g.setColor(0xE00000);
         g.fillArc(GameCanvas.screenWidth - 22, 4, 16, 16, 0, 360);
         Fonts.hudFont.drawString(g, "!", GameCanvas.screenWidth - 14, 5, 2);
      }
   }

   /** Draws the open dialog over the scene. */
   public static void drawDialog(Graphics g) {
      if (GameCanvas.activeScreen != null) {
         GameCanvas.activeScreen.paint(g);
      }
   }
}
