/*
 * Runs the whole game on one canvas: the constructor reads device traits, sets screen metrics,
 * builds shared dialogs and menus, loads the saved speed setting and starts a thread that runs a
 * fixed-rate loop. Each pass of the loop moves the list menu or popup menu along, updates sprites
 * and the current scene once or more, sends input to whichever layer is on top, then repaints and
 * sleeps for the rest of the frame. Key and pointer callbacks only record state in static flags
 * and coordinates, which the loop and other screens read on the next pass. The static helpers load
 * cached server data blocks into game tables, do pixel work on images and open the shared dialog
 * screen, which stays on top until clearDialog runs.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
   private Thread gameThread;
   public static GameCanvas instance;
   /**
    * Counts frames and wraps back to 0 after passing 10000.
    */
   public static int frameCounter = 0;
   public static int screenWidth;
   public static int screenHeight;
   public static int centerX;
   public static int centerY;
   public static BaseScreen sceneManager;
   public static MainMenu diceTable;
   private static boolean legacyKeyMode;
   public static boolean isBlackBerry;
   public static Vector sprites = new Vector();
   /**
    * Set when a key goes down and never cleared by keyReleased, so a flag stays raised until other
    * code resets it, as clearDialog does for index 5.
    */
   public static boolean[] keyDownFlags = new boolean[14];
   /**
    * Tracks whether a key is being held: keyPressed sets the slot and keyReleased clears it. Both
    * arrays share the same 14 slot indices.
    */
   public static boolean[] keyPressFlags = new boolean[14];
   public static int pointerX = 0;
   public static int pointerY = 0;
   public static int pointerPressY = 0;
   public static boolean pointerDown = false;
   public static boolean pointerTapped = false;
   public static boolean hasPointerEvents = false;
   public static RecentList avatarCache;
   public static int groupCount;
   /**
    * When set, the loop counts 20 frames and then wakes one thread waiting on PacketDispatcher.lock.
    */
   public static boolean syncPending = false;
   public static int syncCounter = 0;
   public static byte iconVersion;
   public static byte valuesVersion;
   public static byte playerVersion;
   public static byte equipVersion;
   public static byte levelCVersion;
   /**
    * Counts down by one each frame and stops at 0.
    */
   public static int cooldown = 0;
   public static DialogScreen dialogScreen;
   public static GameDialog activeScreen;
   public static CounterHud inboxCounter;
   public static OptionsScreen optionsScreen;
   public static PopupMenu popupMenu;
   public static MapScreen mapScreen;
   public static ListMenu listMenu;
   public static TutorialScreen tutorialScreen;
   /**
    * Frame length in milliseconds. It is set only by updateFrameDelay and read by run when working
    * out how long to sleep.
    */
   private static long frameDelayMs = 40L;
   /**
    * Saved speed setting, held in 0..9 by the constructor. It sets both the frame delay and how
    * many update passes run per frame.
    */
   public static int speedLevel = 0;
   private Animator animator;

   public GameCanvas() {
      instance = this;
      // getKeyCode(FIRE) asks for the key of Canvas.FIRE. The result picks which of the two
      // key-mapping branches keyPressed and keyReleased use.
      legacyKeyMode = this.getKeyCode(FIRE) == -20;
      String platform = System.getProperty("microedition.platform");
      // Counts as BlackBerry only when the platform property starts with "RIM", because indexOf
      // must return 0. A null property leaves the flag false.
      isBlackBerry = platform != null && platform.indexOf("RIM") == 0;
      // Full-screen mode is turned on before the size is read, so the width, height and centre
      // cover the whole display.
      this.setFullScreenMode(true);
      screenWidth = this.getWidth();
      screenHeight = this.getHeight();
      centerX = screenWidth / 2;
      centerY = screenHeight / 2;
      SplashScreen.instance.onShow();
      if (this.hasPointerEvents()) {
         hasPointerEvents = true;
         // Rows get taller on touch screens so they are easier to hit with a finger.
         BaseScreen.commandBarHeight = 35;
      } else {
         hasPointerEvents = false;
      }

      SoundPlayer.init();
      dialogScreen = new DialogScreen();
      popupMenu = new PopupMenu();
      listMenu = new ListMenu();
      this.animator = new Animator();
      // loadByte gives -1 when nothing is stored. In that case speed 4 is used, and a stored value
      // above 9 is clamped. Either way the corrected value is saved back.
      speedLevel = GameUtil.loadByte("speed");
      if (speedLevel == -1) {
         speedLevel = 4;
         GameUtil.saveByte("speed", (byte)speedLevel);
      } else if (speedLevel > 9) {
         speedLevel = 9;
         GameUtil.saveByte("speed", (byte)speedLevel);
      }

      // The frame delay must come from the clamped speed before the loop starts, or the first
      // frames would use the default 40 ms.
      updateFrameDelay();
      // The thread is started last, so run only sees fields set above. run also reads sceneManager
      // every frame, which this class never assigns, so it must be set before the first pass.
      this.gameThread = new Thread(this);
      this.gameThread.start();
   }

   /**
    * Gives how many update passes run per frame for the current speed. Level is speedLevel + 1:
    * levels 1 to 5 give 1 pass, 6 to 8 give 2 and 9 to 10 give 3. For example, the default speed 4
    * gives level 5 and one pass, and speed 9 gives three.
    */
   public static int getSpeedTier() {
      int level = speedLevel + 1;
      if (level <= 5) {
         return 1;
      } else {
         return level <= 8 ? 2 : 3;
      }
   }

   /**
    * Sets the sleep target per frame. Levels 1 to 5 step down from 45 ms by 5 ms (level 5 gives 25
    * ms). Above that it drops 3 ms per level from 25 ms, never below 8 ms, so level 6 gives 22 ms
    * and level 10 gives 10 ms.
    */
   public static void updateFrameDelay() {
      int level = speedLevel + 1;
      if (level <= 5) {
         frameDelayMs = 45L - (long)(level - 1) * 5L;
      } else {
         frameDelayMs = Math.max(8L, 25L - (long)(level - 5) * 3L);
      }
   }

   /**
    * Creates the singletons for the game's screens and HUD parts in one place. Anything that reads
    * those static instances needs this to have run first.
    */
   public static void initGameObjects() {
      PartyItemScreen.instance = new PartyItemScreen();
      TradeScreen.instance = new TradeScreen();
      ItemMenuScreen.instance = new ItemMenuScreen();
      ProfileScreen.instance = new ProfileScreen();
      HelpScreen.instance = new HelpScreen();
      optionsScreen = new OptionsScreen();
      RoomScene.instance = new RoomScene();
      mapScreen = new MapScreen();
      tutorialScreen = new TutorialScreen();
      inboxCounter = new CounterHud();
      ActionButton.instance = new ActionButton(0);
      ActionButton.instance2 = new ActionButton(1);
      LoginScreen.instance = new LoginScreen();
      GridMenuScreen.instance = new GridMenuScreen();
      RecipeScreen.instance = new RecipeScreen();
      StatsScreen.current = new StatsScreen();
      GameState.world = new DataTable();
      avatarCache = new RecentList();
   }

   @Override
   public final void run() {
      while(true) {
         long frameStart = System.currentTimeMillis();
         // Keeps a local reference to the canvas for the repaint calls at the end of the pass.
         GameCanvas canvas = this;
         ++frameCounter;
         if (frameCounter > 10000) {
            frameCounter = 0;
         }

         Animator currentAnimator = this.animator;
         if (cooldown > 0) {
            --cooldown;
         }

         if (listMenu.active) {
            // spring the list scroll towards its target offset
            if (ListMenu.savedScroll != ListMenu.scrollOffset) {
               // Works as a spring in fixed point. The force is four times the distance still to
               // go, the velocity adds up the force, and the position moves by velocity / 16. The
               // & 15 keeps only the leftover low bits as a carry into the next frame. For
               // example, with the target at 100, the position at 0 and velocity at 0, the force
               // is 400, the position moves 25 and the carry is 0. On the next frame the force is
               // 300, the position moves 18 more and 12 is carried.
               ListMenu.scrollStep = ListMenu.scrollOffset - ListMenu.savedScroll << 2;
               ListMenu.savedScroll += (ListMenu.dragBase += ListMenu.scrollStep) >> 4;
               ListMenu.dragBase &= 15;
            }

            if (listMenu.baseY > listMenu.y) {
               int step = listMenu.baseY - listMenu.y >> 1;
               if (step <= 0) {
                  step = 1;
               }

               listMenu.baseY -= step;
            }

            listMenu.baseY = listMenu.y;
            // Once the scroll has nearly settled above the top (a position below 0), the target is
            // moved back to 0 so the list springs back into range.
            if (Math.abs(ListMenu.scrollOffset - ListMenu.savedScroll) < 15 && ListMenu.savedScroll < 0) {
               ListMenu.scrollOffset = 0;
            }

            // Does the same for scrolling past the end: within 10 pixels of a target beyond
            // maxScroll, the target becomes maxScroll.
            if (Math.abs(ListMenu.scrollOffset - ListMenu.savedScroll) < 10 && ListMenu.savedScroll > ListMenu.maxScroll) {
               ListMenu.scrollOffset = ListMenu.maxScroll;
            }
         } else if (popupMenu.active) {
            if (popupMenu.offsetY > popupMenu.origin) {
               int step = popupMenu.offsetY - popupMenu.origin >> 1;
               if (step <= 0) {
                  step = 1;
               }

               popupMenu.offsetY -= step;
            }

            popupMenu.offsetY = popupMenu.origin;
         }

         // At higher speeds the game logic runs several times per frame, while painting still
         // happens only once.
         int updates = getSpeedTier();

         for(int pass = 0; pass < updates; ++pass) {
            for(int index = 0; index < sprites.size(); ++index) {
               ((Widget)sprites.elementAt(index)).update();
            }

            sceneManager.update();
         }

         // The wake-up waits until 20 frames after the request, so how long that takes depends on
         // frameDelayMs; at 25 ms per frame it is about half a second.
         if (syncPending) {
            ++syncCounter;
            if (syncCounter == 20) {
               syncCounter = 0;
               syncPending = false;
               synchronized(PacketDispatcher.lock) {
                  PacketDispatcher.lock.notify();
               }
            }
         }

         // Only the top layer gets input: the list menu first, then the popup menu, then the
         // dialog screen, and the scene only when no dialog is open.
         if (listMenu.active) {
            listMenu.update();
         } else {
            if (popupMenu.active) {
               // Moving up from the first popup row wraps to the last row, and moving down from
               // the last wraps to the first.
               if (keyDownFlags[2]) {
                  popupMenu.selectedIndex--;
                  if (popupMenu.selectedIndex < 0) {
                     popupMenu.selectedIndex = popupMenu.items.size() - 1;
                  }
               } else if (keyDownFlags[8]) {
                  popupMenu.selectedIndex++;
                  if (popupMenu.selectedIndex > popupMenu.items.size() - 1) {
                     popupMenu.selectedIndex = 0;
                  }
               } else if (keyDownFlags[5] || keyDownFlags[12] || keyDownFlags[13] || BaseScreen.isPressed((byte)2) || BaseScreen.isPressed((byte)0) || BaseScreen.isPressed((byte)1)) {
                  // The popup is closed before the action runs, so an action that opens another
                  // popup or dialog is not undone straight after.
                  popupMenu.active = false;
                  if (popupMenu.items.size() > 0) {
                     ((MenuItem)popupMenu.items.elementAt(popupMenu.selectedIndex)).action.execute();
                  }
               }

               if (pointerTapped && pointerInRect(0, popupMenu.origin, screenWidth, popupMenu.width) && (pointerY - popupMenu.origin) / 30 < popupMenu.items.size()) {
                  // first tap selects a row, a second tap on it runs it
                  int row = (pointerY - popupMenu.origin) / 30;
                  if (popupMenu.selectedIndex != row) {
                     popupMenu.selectedIndex = row;
                  } else {
                     popupMenu.active = false;
                     if (popupMenu.items.size() > 0) {
                        ((MenuItem)popupMenu.items.elementAt(popupMenu.selectedIndex)).action.execute();
                     }
                  }
               }

               // Called after the popup has had its input for the frame.
               BaseScreen.endFrame();
            }

            if (activeScreen != null) {
               activeScreen.update();
            } else {
               // Holding key slots 12 and 13 down together sends a cancel message to the server.
               if (keyDownFlags[12] && keyDownFlags[13]) {
                  Game.getInstance().sendCancel();
               }

               sceneManager.handleInput();
               BaseScreen.endFrame();
            }
         }

         // A tap counts for one frame only, so whatever reads pointerTapped during this pass is
         // the only code that sees it.
         pointerTapped = false;
         canvas.repaint();
         // serviceRepaints blocks until paint has run, so the frame's drawing is done before the
         // elapsed time is measured.
         canvas.serviceRepaints();
         // Forces a garbage collection when free heap falls below 100 KB (102400 bytes).
         if (Runtime.getRuntime().freeMemory() < 102400L) {
            System.gc();
         }

         long elapsed = System.currentTimeMillis() - frameStart;

         try {
            // Sleeps for whatever is left of the frame. A frame that ran over still sleeps 1 ms so
            // other threads get a turn.
            Thread.sleep(elapsed < frameDelayMs ? frameDelayMs - elapsed : 1L);
         } catch (InterruptedException e) {
         }
      }
   }

   /**
    * Draws in layers from back to front: the scene, the dialog if one is open, the list or popup
    * menu, and then the sprites on top of everything.
    */
   public final void paint(Graphics graphics) {
      sceneManager.paint(graphics);
      if (activeScreen != null) {
         activeScreen.paint(graphics);
      }

      if (listMenu.active) {
         // Translating by minus the current offset puts the origin back at the screen corner,
         // whatever earlier drawing left behind.
         graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
         BaseScreen.drawPanel(listMenu.x - 2, listMenu.y - 6, listMenu.width, listMenu.height + 12, graphics);
         graphics.translate(listMenu.x + 5, listMenu.baseY + 2);
         graphics.setClip(-5, 0, listMenu.width, listMenu.height);
         // Shifting by the smoothed scroll moves the rows while the clip set just before keeps
         // them inside the panel.
         graphics.translate(0, -ListMenu.savedScroll);

         for(int index = 0; index < listMenu.items.size(); ++index) {
            graphics.setColor(0);
            // The selection highlight and the row text are drawn only once baseY has reached y, so
            // nothing is drawn while the menu is still moving.
            if (index == listMenu.selected && listMenu.y == listMenu.baseY) {
               graphics.setColor(16768329);
               if (!hasPointerEvents) {
                  graphics.fillRect(0, index * (BaseScreen.lineHeight + listMenu.extraSpacing), listMenu.width - 14, BaseScreen.lineHeight);
               } else {
                  // Touch screens get a highlight 8 pixels taller and text moved 5 pixels down to
                  // match their larger rows.
                  graphics.fillRect(0, index * (BaseScreen.lineHeight + listMenu.extraSpacing) + 1, listMenu.width - 14, BaseScreen.lineHeight + 8);
               }
            }

            if (listMenu.y == listMenu.baseY) {
               int rowY = 3 + index * (BaseScreen.lineHeight + listMenu.extraSpacing);
               int touchOffset = hasPointerEvents ? 5 : 0;
               Fonts.smallFont.drawString(graphics, ((MenuItem)listMenu.items.elementAt(index)).label, 5, rowY + touchOffset, 0);
            }
         }

         graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
         // Widens the clip again so the soft-key labels below the panel can be drawn.
         graphics.setClip(-1000, -1000, 2000, 2000);
         byte bottomMargin = (byte)(hasPointerEvents ? 12 : 3);
         Fonts.smallFont.drawString(graphics, Strings.selectLabel(), 5, screenHeight - Fonts.smallFont.getHeight() - bottomMargin, 0);
         Fonts.smallFont.drawString(graphics, Strings.cancelLabel(), screenWidth - 5, screenHeight - Fonts.smallFont.getHeight() - bottomMargin, 1);
      } else if (popupMenu.active) {
         graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
         graphics.setClip(0, 0, screenWidth, screenHeight);
         BaseScreen.drawPanel(graphics, popupMenu.origin - 25, 4, popupMenu.width + 25, "");
         // Rows are 30 pixels apart on touch screens, the same pitch the tap handling in run
         // divides by, and 24 otherwise.
         byte rowHeight = (byte)(hasPointerEvents ? 30 : 24);

         for(int index = 0; index < popupMenu.items.size(); ++index) {
            graphics.setColor(0);
            if (index == popupMenu.selectedIndex) {
               graphics.setColor(16768329);
               // The highlight is a 170-pixel bar centred on the screen, and the labels are
               // centred on centerX.
               graphics.fillRect(screenWidth / 2 - 85, popupMenu.origin + index * rowHeight - 1, 170, 24);
            }

            int rowY = popupMenu.origin + index * rowHeight;
            Fonts.mediumFont.drawString(graphics, ((MenuItem)popupMenu.items.elementAt(index)).label, centerX, rowY, 2);
         }
      }

      // The wide clip lets sprites draw anywhere, and the reset after them leaves the origin and
      // clip in a known state for the next paint.
      graphics.setClip(0, 0, 1000, 1000);

      for(int index = 0; index < sprites.size(); ++index) {
         ((Widget)sprites.elementAt(index)).render(graphics);
      }

      graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
      graphics.setClip(0, 0, screenWidth, screenHeight);
   }

   /**
    * Turns a key code into flag slots. With legacyKeyMode, the Canvas game actions UP, LEFT,
    * RIGHT, DOWN and FIRE (1, 2, 5, 6, 8) set their slots and return without telling any screen.
    * On a BlackBerry without legacy mode, a few raw codes are handled the same way. Every other
    * key goes to the dialog and the scene first and only then sets its flags, so those handlers
    * run before the flags for this key are raised.
    */
   public final void keyPressed(int keyCode) {
      if (!legacyKeyMode) {
         if (isBlackBerry) {
            switch(keyCode) {
            case -8:
               keyPressFlags[5] = true;
               keyDownFlags[5] = true;
               return;
            case 1:
               keyPressFlags[2] = true;
               keyDownFlags[2] = true;
               return;
            case 2:
               keyPressFlags[4] = true;
               keyDownFlags[4] = true;
               return;
            case 5:
               keyPressFlags[6] = true;
               keyDownFlags[6] = true;
               return;
            case 6:
               keyPressFlags[8] = true;
               keyDownFlags[8] = true;
               return;
            }
         }
      } else {
         switch(this.getGameAction(keyCode)) {
         case UP:
            keyPressFlags[2] = true;
            keyDownFlags[2] = true;
            return;
         case LEFT:
            keyPressFlags[4] = true;
            keyDownFlags[4] = true;
            return;
         case RIGHT:
            keyPressFlags[6] = true;
            keyDownFlags[6] = true;
            return;
         case DOWN:
            keyPressFlags[8] = true;
            keyDownFlags[8] = true;
            return;
         case FIRE:
            keyPressFlags[5] = true;
            keyDownFlags[5] = true;
            return;
         default:
            // In legacy mode two other codes are renamed to -6 and -7, so the switch below and the
            // screens only ever see one code for each of those keys.
            if (keyCode == -21) {
               keyCode = -6;
            } else if (keyCode == -22) {
               keyCode = -7;
            }
         }
      }

      if (activeScreen != null) {
         activeScreen.keyPressed(keyCode);
      }

      sceneManager.handleKey(keyCode);
      switch(keyCode) {
      case -39:
      case -2:
         keyPressFlags[8] = true;
         keyDownFlags[8] = true;
         return;
      case -38:
      case -1:
         keyPressFlags[2] = true;
         keyDownFlags[2] = true;
         return;
      case -22:
      case -7:
         keyPressFlags[13] = true;
         keyDownFlags[13] = true;
         return;
      case -21:
      case -6:
         keyPressFlags[12] = true;
         keyDownFlags[12] = true;
         return;
      case -5:
      case 10:
         keyPressFlags[5] = true;
         keyDownFlags[5] = true;
         return;
      case -4:
         keyPressFlags[6] = true;
         keyDownFlags[6] = true;
         return;
      case -3:
         keyPressFlags[4] = true;
         keyDownFlags[4] = true;
         return;
      case KEY_POUND:
         keyPressFlags[11] = true;
         keyDownFlags[11] = true;
         return;
      case KEY_STAR:
         keyPressFlags[10] = true;
         keyDownFlags[10] = true;
      // There is no return here, but the empty default that follows ends the switch anyway.
      default:
      }
   }

   /**
    * Mirrors keyPressed but only lowers keyPressFlags; keyDownFlags stay set. On a BlackBerry,
    * code 27 is renamed to -7 and falls through to the common switch, which clears slot 13. No
    * screen is told about a release.
    */
   public final void keyReleased(int keyCode) {
      if (!legacyKeyMode) {
         if (isBlackBerry) {
            switch(keyCode) {
            case -8:
               keyPressFlags[5] = false;
               return;
            case 1:
               keyPressFlags[2] = false;
               return;
            case 2:
               keyPressFlags[4] = false;
               return;
            case 5:
               keyPressFlags[6] = false;
               return;
            case 6:
               keyPressFlags[8] = false;
               return;
            case 27:
               keyCode = -7;
            default:
            }
         }
      } else {
         switch(this.getGameAction(keyCode)) {
         case UP:
            keyPressFlags[2] = false;
            return;
         case LEFT:
            keyPressFlags[4] = false;
            return;
         case RIGHT:
            keyPressFlags[6] = false;
            return;
         case DOWN:
            keyPressFlags[8] = false;
            return;
         case FIRE:
            keyPressFlags[5] = false;
            return;
         default:
            if (keyCode == -21) {
               keyCode = -6;
            } else if (keyCode == -22) {
               keyCode = -7;
            }
         }
      }

      switch(keyCode) {
      case -39:
      case -2:
         keyPressFlags[8] = false;
         return;
      case -38:
      case -1:
         keyPressFlags[2] = false;
         return;
      case -22:
      case -7:
         keyPressFlags[13] = false;
         return;
      case -21:
      case -6:
         keyPressFlags[12] = false;
         return;
      case -5:
      case 10:
         keyPressFlags[5] = false;
         return;
      case -4:
         keyPressFlags[6] = false;
         return;
      case -3:
         keyPressFlags[4] = false;
         return;
      case KEY_POUND:
         keyPressFlags[11] = false;
         return;
      case KEY_STAR:
         keyPressFlags[10] = false;
      default:
      }
   }

   /**
    * A drag only moves the stored pointer position; pointerDown stays as it was.
    */
   public final void pointerDragged(int x, int y) {
      pointerX = x;
      pointerY = y;
   }

   /**
    * Records where a press starts and clears any tap left from before, so a new press never also
    * counts as a tap.
    */
   public final void pointerPressed(int x, int y) {
      pointerDown = true;
      pointerTapped = false;
      pointerX = x;
      pointerY = y;
      pointerPressY = y;
   }

   /**
    * Every release counts as a tap, however far the pointer moved. The tap lasts until run clears
    * it at the end of the frame.
    */
   public final void pointerReleased(int x, int y) {
      pointerTapped = true;
      pointerDown = false;
      pointerX = x;
      pointerY = y;
   }

   /**
    * Reads the stored version byte for each cached data set, using 0 when none is saved, and sends
    * the values version to the server. It then loads each cached block that exists. When there is
    * no values block, LoginScreen.busy is set instead of loading.
    */
   public static void loadSettings() {
      iconVersion = (byte)GameUtil.loadByte("iconversion2");
      if (iconVersion == -1) {
         iconVersion = 0;
      }

      System.out.println("iconversion2: " + iconVersion);
      valuesVersion = (byte)GameUtil.loadByte("valuesversion2");
      if (valuesVersion == -1) {
         valuesVersion = 0;
      }

      System.out.println("valuesversion2: " + valuesVersion);
      playerVersion = (byte)GameUtil.loadByte("playerVersion2");
      if (playerVersion == -1) {
         playerVersion = 0;
      }

      System.out.println("playerVersion2: " + playerVersion);
      equipVersion = (byte)GameUtil.loadByte("equipVersion2");
      if (equipVersion == -1) {
         equipVersion = 0;
      }

      System.out.println("equipVersion2: " + equipVersion);
      levelCVersion = (byte)GameUtil.loadByte("levelCVersion2");
      if (levelCVersion == -1) {
         levelCVersion = 0;
      }

      System.out.println("levelCVersion2: " + levelCVersion);
      Game.getInstance().send_enable_comming_message((byte)2, valuesVersion);
      if (GameUtil.loadRecord("valuesdata2") != null) {
         loadDataBlock(GameUtil.loadRecord("valuesdata2"), (byte)0);
      } else {
         LoginScreen.busy = true;
      }

      if (GameUtil.loadRecord("icondata2") != null) {
         RoomScene.loadMapImages(GameUtil.loadRecord("icondata2"));
      }

      if (GameUtil.loadRecord("playerdata2") != null) {
         Gunner.loadImages(GameUtil.loadRecord("playerdata2"));
      }

      if (GameUtil.loadRecord("equipdata2") != null) {
         loadDataBlock(GameUtil.loadRecord("equipdata2"), (byte)1);
      }

      if (GameUtil.loadRecord("levelCData2") != null) {
         loadDataBlock(GameUtil.loadRecord("levelCData2"), (byte)2);
      }

   }

   /**
    * Reads one cached block of the given type (0 values, 1 equipment, 2 captions) from a
    * big-endian DataInputStream. A bad length or a short read throws, and the try around that
    * type's parsing catches it, so the tables keep whatever was filled before the error.
    */
   public static void loadDataBlock(byte[] data, byte type) {
      ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
      DataInputStream input = new DataInputStream(byteInput);
      switch(type) {
      case 0:
         try {
            // Layout for each row: a kind byte, a short payload length and the payload, five
            // shorts, then a name and a description as UTF strings.
            DataTable.count = input.readByte();
            // The arrays are sized from the count before any row is read, so if parsing stops
            // early the later entries stay null.
            DataTable.names = new String[DataTable.count];
            DataTable.descriptions = new String[DataTable.count];
            DataTable.rows.removeAllElements();

            for(int index = 0; index < DataTable.count; ++index) {
               byte kind = input.readByte();
               short length = input.readShort();
               byte[] payload = new byte[checkedLength(input, length)];
               input.read(payload, 0, length);
               short[] values = new short[5];

               for(int valueIndex = 0; valueIndex < 5; ++valueIndex) {
                  values[valueIndex] = input.readShort();
               }

               DataTable.names[index] = input.readUTF();
               DataTable.descriptions[index] = input.readUTF();
               DataRow row = new DataRow(payload, kind, values);
               DataTable.rows.addElement(row);
            }
            DataTable.indexMaps();
         } catch (Exception e) {
         }
         break;
      case 1:
         try {
            System.out.println("[coreLG/a] dataLent= " + data.length);
            ItemSlots.itemGroups = new Vector();
            Vector groups = new Vector();
            // The group count is kept in the shared static groupCount.
            groupCount = input.readByte();
            System.out.println("[coreLG/a] NBIG IMAGE======== " + groupCount);

            for(int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
               byte groupId = input.readByte();
               ItemGroup group = new ItemGroup(groupId);
               group.size = input.readShort();
               byte subGroupCount = input.readByte();
               Vector subGroups = new Vector();

               for(byte subIndex = 0; subIndex < subGroupCount; ++subIndex) {
                  byte subType = input.readByte();
                  IconEntry subGroup = new IconEntry(subType);
                  Vector items = new Vector();
                  byte itemCount = input.readByte();

                  for(int itemIndex = 0; itemIndex < itemCount; ++itemIndex) {
                     short itemId = input.readShort();
                     byte extra = 0;
                     // The extra byte is in the data only for subgroup type 0. For other types
                     // extra stays 0 and the stream goes straight on to the price.
                     if (subType == 0) {
                        extra = input.readByte();
                     }

                     short price = input.readShort();
                     byte grade = input.readByte();
                     short[] frameIds = new short[6];
                     short[] frameOffsets = new short[6];
                     byte[] frameWidths = new byte[6];
                     byte[] frameHeights = new byte[6];
                     byte[] offsetX = new byte[6];
                     byte[] offsetY = new byte[6];

                     // Each of the six slots takes 12 bytes: two shorts and then four single
                     // bytes, read in that order.
                     for(int slot = 0; slot < 6; ++slot) {
                        frameIds[slot] = input.readShort();
                        frameOffsets[slot] = input.readShort();
                        frameWidths[slot] = input.readByte();
                        frameHeights[slot] = input.readByte();
                        offsetX[slot] = input.readByte();
                        offsetY[slot] = input.readByte();
                     }

                     int[] levels = new int[10];

                     for(int level = 0; level < 10; ++level) {
                        levels[level] = input.readUnsignedByte();
                     }

                     Item2 item = new Item2(itemId, subType, frameIds, frameOffsets, frameWidths, frameHeights, offsetX, offsetY, price, extra);
                     item.grade = grade;
                     // computeStats runs before the level values are applied.
                     item.computeStats();
                     item.setStats(levels);
                     item.setLevelBonuses(levels);
                     items.addElement(item);
                  }

                  subGroup.children = items;
                  subGroups.addElement(subGroup);
               }

               group.icons = subGroups;
               groups.addElement(group);
            }

            ItemSlots.setItemGroups(groups);
            short iconLength = input.readShort();
            System.out.println("[coreLG/a] Lent Icon= " + iconLength);
            byte[] iconData = new byte[checkedLength(input, iconLength)];
            input.read(iconData, 0, iconLength);

            try {
               // split the icon sheet into strips of at most 1024 pixels
               Image sheet = Image.createImage(iconData, 0, iconLength);
               // Rounds up so a partial last strip is kept. For example, a sheet 2500 pixels high
               // gives (2500 + 1023) / 1024 = 3 strips of 1024, 1024 and 452 rows.
               int stripCount = (sheet.getHeight() + 1023) / 1024;
               EquipMenu.icons = new Image[stripCount];

               for(int strip = 0; strip < stripCount; ++strip) {
                  int top = strip * 1024;
                  int stripHeight = Math.min(1024, sheet.getHeight() - top);
                  EquipMenu.icons[strip] = Image.createImage(sheet, 0, top, sheet.getWidth(), stripHeight, 0);
               }
            } catch (Throwable e) {
               e.printStackTrace();
            }

            // Always reads exactly ten frame images, each a short length followed by image bytes,
            // into slots 0 to 9.
            for(int frame = 0; frame < 10; ++frame) {
               short frameLength = input.readShort();
               byte[] frameData = new byte[checkedLength(input, frameLength)];
               input.read(frameData, 0, frameLength);
               ItemSlots.frameImages[frame] = Image.createImage(frameData, 0, frameLength);
            }

            // An optional last section, present only if bytes remain, replaces EquipMenu.icons
            // with separately encoded images. Its first int is read and ignored. Failures inside
            // it are caught so they do not skip the caption table.
            if (input.available() > 0) {
               try {
                  byte imageCount = input.readByte();
                  input.readInt();
                  EquipMenu.icons = new Image[imageCount];

                  for(byte imageIndex = 0; imageIndex < imageCount; ++imageIndex) {
                     int imageLength = input.readInt();
                     byte[] imageData = new byte[checkedLength(input, imageLength)];
                     input.read(imageData, 0, imageLength);
                     EquipMenu.icons[imageIndex] = Image.createImage(imageData, 0, imageLength);
                  }
               } catch (Exception e) {
               }
            }
         } catch (IOException e) {
            // An IOException in the equipment data breaks out here, so the caption table that
            // would follow is not read.
            e.printStackTrace();
            break;
         }
         // after a complete equipment block the caption table is read as well
      case 2:
         try {
            byte captionCount = input.readByte();
            // Passing the count through checkedLength rejects a negative count, and any count
            // larger than the bytes left, before arrays are made.
            PlayerProfile.names = new String[checkedLength(input, captionCount)];
            PlayerProfile.levels = new int[captionCount];

            for(int index = 0; index < captionCount; ++index) {
               PlayerProfile.names[index] = input.readUTF();
               PlayerProfile.levels[index] = input.readUnsignedByte();
               System.out.println("[coreLG/a] str = " + PlayerProfile.names[index] + " caption lvl= " + PlayerProfile.levels[index]);
            }

            // Called only after every caption entry has been read without error.
            TerrainMidlet.player.updateRank();
         } catch (IOException e) {
         }
         break;
      default:
      }

      try {
         input.close();
         byteInput.close();
      } catch (IOException e) {
      }

   }

   /**
    * Accepts a length only when it is 0 or more and no larger than the bytes still unread. This
    * rejects negative shorts and lengths past the end before an array is allocated.
    */
   private static int checkedLength(DataInputStream input, int length) throws IOException {
      if (length < 0 || length > input.available()) {
         throw new IOException("Invalid length " + length);
      }

      return length;
   }

   public static void saveBytes(String key, byte[] data) {
      GameUtil.saveRecord(data, key);
   }

   public static byte[] loadBytes(String key) {
      return GameUtil.loadRecord(key);
   }

   public static void saveByte(String key, byte value) {
      GameUtil.saveByte(key, value);
   }

   /**
    * Cuts square frame number frame out of a vertical strip whose frame side equals the image
    * width. For example, width 32 and frame 2 copies rows 64 to 95. The result keeps alpha.
    */
   public static Image cropFrame(Image image, int frame) {
      int size = image.getWidth();
      int[] pixels = new int[size * size];
      image.getRGB(pixels, 0, size, 0, frame * size, size, size);
      return Image.createRGBImage(pixels, size, size, true);
   }

   /**
    * Rotates by mapping backwards: each output pixel samples the source pixel found by rotating
    * its position the other way around the centre, using nearest-neighbour lookup in 8-bit fixed
    * point. If draw is true it draws the result centred at x, y (anchor 3 is HCENTER | VCENTER)
    * and returns null; otherwise it returns the image.
    */
   public static Image drawRotatedImage(Image image, int angle, Graphics graphics, int x, int y, boolean draw) {
      int width = image.getWidth();
      int height = image.getHeight();
      int[] source = new int[width * height];
      image.getRGB(source, 0, width, 0, 0, width, height);
      int[] target = new int[width * height];
      // sine and cosine in 8-bit fixed point
      int sin = 256 * GameUtil.sin(angle) / 1000;
      int cos = 256 * GameUtil.cos(angle) / 1000;
      int rowOffset = height >> 1;

      for(int row = 0; row < height; ++row) {
         int targetIndex = row * width;
         // The starting source point for each row is worked out in 24.8 fixed point from the row's
         // distance to the centre; each column then adds cos to x and subtracts sin from y.
         int sourceX = -rowOffset * sin - (width >> 1) * cos + (width >> 1 << 8);
         int sourceY = -rowOffset * cos + (width >> 1) * sin + (height >> 1 << 8);

         for(int column = 0; column < width; ++column) {
            int pixelX = sourceX >> 8;
            int pixelY = sourceY >> 8;
            // Samples that fall outside the source are clamped to the nearest edge pixel, so
            // corners revealed by the rotation repeat the border instead of being transparent.
            if (pixelX < 0) {
               pixelX = 0;
            }

            if (pixelY < 0) {
               pixelY = 0;
            }

            if (pixelX > width - 1) {
               pixelX = width - 1;
            }

            if (pixelY > height - 1) {
               pixelY = height - 1;
            }

            target[targetIndex++] = source[pixelX + pixelY * width];
            sourceX += cos;
            sourceY -= sin;
         }

         --rowOffset;
      }

      Image rotated = Image.createRGBImage(target, width, height, true);
      if (draw) {
         graphics.drawImage(rotated, x, y, 3);
         return null;
      } else {
         return rotated;
      }
   }

   /**
    * Hit-tests the stored pointer against a rectangle whose edges count as inside. It is false
    * when the pointer is neither held down nor tapped this frame.
    */
   public static boolean pointerInRect(int x, int y, int width, int height) {
      if (!pointerDown && !pointerTapped) {
         return false;
      } else {
         return pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height;
      }
   }

   public static void showMessage(String text) {
      // setup takes the text and then up to three menu items; a null leaves that slot empty. Every
      // show method replaces whatever dialog was on top.
      dialogScreen.setup(text, (MenuItem)null, new MenuItem("OK", new ClearStateAction()), (MenuItem)null);
      activeScreen = dialogScreen;
   }

   public static void showNotice(String text, Task callback) {
      dialogScreen.setup(text, (MenuItem)null, new MenuItem("OK", new ChainedAction(callback)), (MenuItem)null);
      activeScreen = dialogScreen;
   }

   public static void showChoiceDialog(String text, Task callback) {
      // The accept callback is put in both of the first two slots, so either one runs it; the
      // third slot holds a cancel.
      dialogScreen.setup(text, new MenuItem(Strings.acceptLabel(), callback), new MenuItem("", callback), new MenuItem(Strings.cancelLabel(), new ClearScreenAction()));
      activeScreen = dialogScreen;
   }

   public static void showConfirmDialog(String text, Task acceptCallback, Task cancelCallback) {
      dialogScreen.setup(text, new MenuItem(Strings.acceptLabel(), acceptCallback), new MenuItem("", acceptCallback), new MenuItem(Strings.cancelLabel(), cancelCallback));
      activeScreen = dialogScreen;
   }

   public static void showCancelDialog(String text) {
      dialogScreen.setup(text, (MenuItem)null, new MenuItem("Cancel", new ClearScreenAltAction()), (MenuItem)null);
      activeScreen = dialogScreen;
   }

   public static void showInfoDialog(String text) {
      // A dialog with no buttons. It stays until something calls clearDialog.
      dialogScreen.setup(text, (MenuItem)null, (MenuItem)null, (MenuItem)null);
      activeScreen = dialogScreen;
   }

   /**
    * Closes the dialog and clears the pointer state and key slot 5 used to confirm it, so the
    * input that closed the dialog is not also seen by the screen underneath on the next frame.
    */
   public static void clearDialog() {
      activeScreen = null;
      BaseScreen.endFrame();
      pointerTapped = false;
      pointerDown = false;
      keyDownFlags[5] = false;
      keyPressFlags[5] = false;
   }
}
