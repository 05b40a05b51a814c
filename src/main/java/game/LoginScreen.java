/*
 * Runs the game's start-up sequence. Modes 0 to 2 are setting pages for game speed, graphics mode
 * and sound volume. Mode 3 plays a fly-in animation that scrolls the camera from cameraY -1500
 * down to 0, and the username/password form becomes usable after that. Mode 4 draws a selectable
 * list on top of that form. update moves the animation and physics each frame, paint draws the
 * active mode, and handleInput and handleKey route keys and taps; all of them share the mode,
 * introPhase, scrolling and finished flags. The constructor loads stored preferences, and
 * startLogin/submitLogin send the connection and login messages.
 */
package game;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoginScreen extends BaseScreen {
   public static LoginScreen instance;
   public ChatPanel userField;
   public ChatPanel passField;
   /**
    * Which form slot has focus: 0 username, 1 password, 2 the remember toggle; updateFocus maps it
    * to field focus and commands.
    */
   int focusIndex;
   /**
    * Half the free width beside a field plus 29, derived in the constructor and used by
    * layoutFields.
    */
   private int fieldOffset;
   private int fieldWidth;
   private static Image carImage;
   private static Image playerImage;
   private static Image hitImage;
   /**
    * Horizontal position of the player image during the intro; rises by 2 per frame (more while
    * skipping) and anchors the car sway and collision checks.
    */
   private int scrollX;
   private int playerY;
   private int carY;
   private int carX;
   /**
    * Resting y of the car; the intro ends when carY passes stopY + 10, and the bounce clamps to it
    * afterwards.
    */
   private int stopY;
   private int lineX;
   private int lineY;
   /**
    * Shared loading state: while busy is set, update raises progress by 2 per frame up to
    * progressMax and paint shows it as a percentage.
    */
   public static boolean busy = false;
   public static int progress = 0;
   public static int progressMax = 15;
   /**
    * 0 speed page, 1 graphics page, 2 volume page, 3 login form with intro, 4 list overlay on the
    * form.
    */
   public byte mode;
   public boolean introPhase;
   /**
    * Set by key 13 during the intro to skip it; update turns it into speedBoost = 15, which speeds
    * every intro motion.
    */
   public boolean finished;
   private boolean scrolling;
   public static boolean verbose = false;
   String savedPassword = "";
   private int centerX;
   private int panelY;
   /**
    * Vertical camera offset of the intro; paint translates by -cameraY, and update keeps it at or
    * below 0.
    */
   private int cameraY = -1500;
   MenuItem startCommand;
   MenuItem menuCommand;
   private MenuItem rememberCommand;
   int menuIndex;
   /**
    * Fall speed gained by the car after the first rocket hit; carY moves by velocity / 2 each
    * frame.
    */
   private int velocity;
   private int jumpSpeed = 0;
   /**
    * Height of the next bounce; each landing uses it and then lowers it by 4, so the car bounces
    * 17, 13, 9, 5, 1 and then stays on stopY.
    */
   private int bounceStrength = 17;
   private int swayOffset;
   private int swayTimer;
   private boolean hitFlag0;
   private boolean hitFlag1;
   private boolean pausedFlag;
   /**
    * Two rockets that start just past the right edge and fly left; index 0 is tied to hitFlag0,
    * index 1 to hitFlag1.
    */
   private int[] xPositions = new int[]{GameCanvas.screenWidth + 15, GameCanvas.screenWidth + 15};
   private int[] yPositions = new int[2];
   private int speedBoost;
   private int timer;
   /**
    * Cloud and tree x positions, one per row; paint advances them only while their row is inside
    * the view.
    */
   private int[] cloudX = new int[]{-50, 0, 30, GameCanvas.screenWidth / 2, GameCanvas.screenWidth - 10, GameCanvas.screenWidth + 20, 100};
   private int[] treeX = new int[]{GameCanvas.screenWidth / 2 - 20, 50, GameCanvas.screenWidth / 2 + 40, 100, GameCanvas.screenWidth - 40, GameCanvas.screenWidth - 10, 100};
   private int[] hillX = new int[]{GameCanvas.screenWidth - 80, GameCanvas.screenWidth / 2, GameCanvas.screenWidth / 2 - 50, 30};
   public static int rememberState;
   private boolean showHint = true;
   private int[] bgX;
   private int[] bgY = new int[]{40, 70, 90, 160};
   /**
    * Per-layer horizontal step; update doubles it for even layers, so layer 0 moves 10 px per
    * frame and layer 1 moves 3.
    */
   private int[] bgSpeed = new int[]{-5, -3, -4, -3};
   private int[] bgDelta;
   public static int volume;
   private static Image rememberIcon;
   private static Image logoImage;
   private static String agentData;

   static {
      // Reads the whole of agent.txt in one read sized by available(); the text is later sent by
      // submitLogin.
      InputStream is = GameUtil.openResource("/agent.txt");

      try {
         byte[] data = new byte[is.available()];
         is.read(data);
         is.close();
         agentData = new String(data, "UTF-8");
      } catch (Exception e) {
         agentData = "";
      }

      try {
         rememberIcon = Image.createImage("/map/remember.png");
         logoImage = Image.createImage("/bpa.png");
      } catch (Exception e) {
      }

      playerImage = Backdrop.balloonImage;
      hitImage = Checks.rocketImage;
   }

   public LoginScreen() {
      this.bgX = new int[]{GameCanvas.screenWidth, GameCanvas.screenWidth + 100, GameCanvas.screenWidth - 10, GameCanvas.screenWidth + 50};
      this.bgDelta = new int[4];
      volume = GameUtil.loadByte("sound");
      // A stored volume of zero or less falls back to 50, and the following setVolume applies the
      // 50.
      if (volume <= 0) {
         volume = 50;
         SoundPlayer.setVolume(0);
      }

      SoundPlayer.setVolume(volume);
      this.mode = 0;
      this.introPhase = true;
      carImage = GameState.logoGameImage;
      if (GameState.effects == null) {
         GameState.effects = new EffectList();
      }

      GameState.effects.spawn(-100, -100, (byte)19);
      GameState.overlays = new Vector();
      new Effect(-100, -100, 0);
      GameState.gameMode = (byte)GameUtil.loadByte("graphic");
      // A stored -1 for graphics mode becomes 0, so difficultyNames[gameMode] in paint gets a
      // valid index.
      if (GameState.gameMode == -1) {
         GameState.gameMode = 0;
      }

      // drawRgb drawing is on only when the stored "drawRGB" byte equals exactly 0.
      Sprite.useDrawRgb = GameUtil.loadByte("drawRGB") == 0;
      // Screens narrower than 200 px ignore the command bar height when placing the panel 125 px
      // above the bottom.
      this.panelY = GameCanvas.screenWidth < 200 ? GameCanvas.screenHeight - 125 : GameCanvas.screenHeight - BaseScreen.commandBarHeight - 125;
      this.scrollX = -100;
      // Builds the intro scene relative to cameraY -1500: player at -1440, car at -1320, rocket 0
      // at car level minus 39, rocket 1 at -1450.
      this.playerY = this.cameraY + 60;
      this.carX = -100;
      this.carY = this.playerY + 120;
      this.yPositions[0] = this.carY - 39;
      this.yPositions[1] = -1450;
      DataTable.viewHeight = GameCanvas.screenHeight;
      // Field width is screenWidth - 30, kept between 70 and 99 and forced to 70 below 200 px. At
      // width 240 it is clamped to 99 and fieldOffset = (141 >> 1) + 29 = 99; at 176 it is 70 and
      // the offset is 82.
      this.fieldWidth = GameCanvas.screenWidth - 30;
      if (this.fieldWidth < 70) {
         this.fieldWidth = 70;
      }

      if (this.fieldWidth > 99) {
         this.fieldWidth = 99;
      }

      if (GameCanvas.screenWidth < 200) {
         this.fieldWidth = 70;
      }

      this.fieldOffset = (GameCanvas.screenWidth - this.fieldWidth >> 1) + 29;
      this.userField = new ChatPanel();
      this.userField.y = GameCanvas.centerY - BaseScreen.lineHeight - 9;
      this.userField.width = this.fieldWidth;
      this.userField.height = BaseScreen.lineHeight + 2;
      this.userField.focused = true;
      this.userField.bordered = true;
      this.userField.setInputMode(3);
      this.passField = new ChatPanel();
      this.passField.y = GameCanvas.centerY - 4;
      this.passField.width = this.fieldWidth;
      this.passField.height = BaseScreen.lineHeight + 2;
      this.passField.focused = false;
      this.passField.bordered = true;
      this.passField.setInputMode(2);
      // Pre-fills the form with any stored username and password.
      this.userField.setText(GameUtil.loadString("caroun"));
      this.passField.setText(GameUtil.loadString("caropass"));
      rememberState = GameUtil.loadByte("remember");
      if (rememberState == -1) {
         rememberState = 0;
      }

      this.layoutFields();
      // On narrow screens the car rests 40 px above the username field; otherwise 40 px above the
      // panel.
      this.stopY = GameCanvas.screenWidth < 200 ? this.userField.y - 40 : this.panelY - 40;
      this.focusIndex = 0;
      this.startCommand = new MenuItem(Strings.loginLabel(), new RegisterCommand(this));
      this.menuCommand = new MenuItem("Menu", new MainMenuCommand(this));
      this.rememberCommand = new MenuItem(Strings.rememberLabel(), new RefreshCommand(this));
      if (rememberState == 1) {
         this.rememberCommand.label = Strings.forgetLabel();
      }

      // At first the centre command opens the options action; the intro landing and updateFocus
      // later replace it with the login or remember command.
      this.centerCommand = new MenuItem(Strings.optionsLabel(), new SetSpeedCommand(this));
   }

   @Override
   public final void onShow() {
      // A match (RoomScene.onShow -> GameState.releaseRefs) drops the overlays that update and paint
      // walk, so a return here after logging out starts a new list.
      GameState.overlays = new Vector();
      TerrainMidlet.loadDefaultServers();
      this.layoutFields();
      super.onShow();
   }

   /**
    * Opens the connection to the configured host and port, then sends the provider id, the agent
    * text and platform info in that order, and shows a cancellable connecting dialog.
    */
   public static void submitLogin() {
      NetworkClient.getInstance().connect(TerrainMidlet.serverHost, TerrainMidlet.serverPort);
      Game.getInstance().sendRequest_checkupdate_data(TerrainMidlet.providerId);
      System.out.println("[gi] DATA= " + agentData);
      Game.getInstance().sendTag(agentData);
      Game.getInstance().send_platform_info();
      GameCanvas.showCancelDialog(Strings.connectingText());
   }

   /**
    * Switches to the form mode and its commands. It connects only if no connection is in progress,
    * otherwise it shows a waiting dialog. The login message is always queued afterwards, with the
    * username lower-cased and the password as typed.
    */
   public final void startLogin() {
      this.mode = 3;
      this.rightCommand = this.userField.clearCommand;
      this.centerCommand = this.startCommand;
      this.leftCommand = this.menuCommand;
      if (!NetworkClient.getInstance().connecting) {
         submitLogin();
      } else {
         GameCanvas.showCancelDialog(Strings.waitingText());
      }

      if (TerrainMidlet.providerId == -1) {
         Game.getInstance().sendDisconnect();
      }

      Game.getInstance().sendLogin(this.userField.getText().toLowerCase(), this.passField.getText(), TerrainMidlet.clientVersion);
   }

   @Override
   public final void update() {
      // Keeps the camera from scrolling past the resting view.
      if (this.cameraY > 0) {
         this.cameraY = 0;
      }

      // While the intro is being skipped, every step below gets an extra 15 per frame, and
      // particle bursts are suppressed.
      this.speedBoost = this.finished ? 15 : 0;
      switch (this.mode) {
         case 0:
            CloudLayer.update();
            break;
         case 1:
            CloudLayer.update();
            break;
         case 2:
            CloudLayer.update();
            break;
         case 3:
         case 4:
            if (this.introPhase) {
               for(int i = 0; i < 4; ++i) {
                  // Moves background layers left and wraps each one to just past the right edge
                  // once its image has fully left the screen.
                  this.bgX[i] += this.bgSpeed[i] * (2 - i % 2) - this.speedBoost;
                  this.bgY[i] += this.bgDelta[i] * (2 - i % 2);
                  if (this.bgX[i] + CloudLayer.images[i % 2].getWidth() < 0) {
                     this.bgX[i] = GameCanvas.screenWidth + 50;
                  }
               }

               this.scrollX += 2 + this.speedBoost;
               // Rocket 0 starts flying once the player has crossed the middle of the screen; it
               // leaves a trail until it hits.
               if (this.scrollX >= GameCanvas.screenWidth / 2 - 10) {
                  this.xPositions[0] -= 10 + this.speedBoost;
                  if (!this.hitFlag0) {
                     GameState.effects.spawn(this.xPositions[0] + 20, this.yPositions[0] + 5, (byte)19);
                  }
               }

               // Rocket 1 starts after the player passes a third of the width and stops moving
               // once it is 15 px past the left edge.
               if (this.xPositions[1] > -15 && this.scrollX > GameCanvas.screenWidth / 3) {
                  this.xPositions[1] -= 12 + this.speedBoost;
                  if (!this.hitFlag1 && this.speedBoost == 0) {
                     GameState.effects.spawn(this.xPositions[1] + 20, this.yPositions[1] + 5, (byte)19);
                  }
               }

               if (!this.hitFlag0) {
                  // Until rocket 0 hits, the car follows the player with a sway. swayTimer cycles
                  // through 0 to 29, and on every other frame swayOffset moves left in the first
                  // half of the cycle and right in the second.
                  this.carX = this.scrollX + this.swayOffset;
                  this.lineX = this.carX - 1;
                  this.lineY = this.carY - 40;
                  ++this.swayTimer;
                  if (this.swayTimer == 30) {
                     this.swayTimer = 0;
                  }

                  if (GameCanvas.frameCounter % 2 == 0) {
                     if (this.swayTimer <= 15) {
                        --this.swayOffset;
                     } else {
                        ++this.swayOffset;
                     }
                  }
               }

               // Rocket 1 counts as hit once it reaches 80 px to the right of the player, and the
               // hit is handled only once because hitFlag1 stays set.
               if (this.xPositions[1] <= GameCanvas.screenWidth && this.scrollX >= 0 && this.xPositions[1] <= this.scrollX + 80 && !this.hitFlag1) {
                  this.hitFlag1 = true;
                  new Effect(this.scrollX + 80, this.playerY, 0);
                  if (this.speedBoost == 0) {
                     for(int i = 0; i < 6; ++i) {
                        int angle = GameUtil.randomInt(i + 1);
                        int speed = GameUtil.randomInRange(-8, -5);
                        GameState.effects.spawn(this.scrollX + 80, this.playerY, angle, speed, (byte)3);
                     }
                  }
               }

               // Rocket 0 hits 12 px left of the player. From then on this block runs every frame:
               // the car drifts left to a floor of mid-screen minus 10, falls faster each frame,
               // and pulls the camera down with it.
               if (this.xPositions[0] <= GameCanvas.screenWidth && this.scrollX >= 0 && this.xPositions[0] <= this.scrollX - 12) {
                  if (!this.hitFlag0) {
                     this.hitFlag0 = true;
                     new Effect(this.lineX, this.lineY, 0);
                     if (this.speedBoost == 0) {
                        for(int i = 0; i < 6; ++i) {
                           int angle = GameUtil.randomInt(i + 1);
                           int speed = GameUtil.randomInRange(-8, -5);
                           GameState.effects.spawn(this.lineX, this.lineY, angle, speed, (byte)3);
                        }
                     }
                  }

                  if (this.hitFlag0) {
                     this.carX -= 2 + this.speedBoost / 3;
                  }

                  if (this.carX <= GameCanvas.screenWidth / 2 - 10) {
                     this.carX = GameCanvas.screenWidth / 2 - 10;
                  }

                  this.velocity += 1 + this.speedBoost;
                  this.carY += this.velocity / 2 + this.speedBoost;

                  for(int i = 0; i < this.bgY.length; ++i) {
                     this.bgY[i] -= 2 + this.speedBoost;
                  }

                  // The camera follows only while no overlay effects are active, unless the intro
                  // is being skipped.
                  if (GameState.overlays.size() == 0 || this.speedBoost != 0) {
                     this.cameraY += this.velocity / 2 + 2 + this.speedBoost;
                  }

                  if (this.cameraY > 0) {
                     this.cameraY = 0;
                  }

                  this.lineX = this.scrollX + this.swayOffset - 1;
                  // The intro ends on the first frame the falling car passes stopY + 10. Then the
                  // car is placed there, its first bounce starts, the form commands are installed,
                  // and the camera is snapped to 0.
                  if (this.carY <= this.stopY + 10) {
                     break;
                  }

                  this.carY = this.stopY + 10;
                  this.jumpSpeed = -this.bounceStrength;
                  this.bounceStrength -= 4;
                  this.introPhase = false;
                  this.scrolling = true;
                  this.finished = false;
                  this.pausedFlag = true;
                  this.cameraY = 0;
                  this.rightCommand = this.userField.clearCommand;
                  this.leftCommand = this.menuCommand;
                  this.centerCommand = this.startCommand;
                  break;
               }
            } else {
               // After landing, waits 20 frames and then plays a burst of effects near the
               // username field and hides the hint sparks; finished suppresses the three extra
               // effects.
               if (this.pausedFlag) {
                  ++this.timer;
                  if (this.timer == 20) {
                     this.timer = 0;
                     this.pausedFlag = false;
                     GameState.effects.spawnRect(GameCanvas.screenWidth, 0, GameCanvas.screenWidth / 2 + 45, this.userField.y - 50, 0);
                     if (!this.finished) {
                        new Effect(GameCanvas.screenWidth / 2 + 40, this.userField.y - 80, 0);
                        new Effect(GameCanvas.screenWidth / 2 + 40, this.userField.y - 50, 0);
                        new Effect(GameCanvas.screenWidth / 2 + 40, this.userField.y - 20, 0);
                     }

                     for(int i = 0; i < 6; ++i) {
                        GameState.effects.spawn(GameCanvas.screenWidth / 2 + 40, this.userField.y - 50, GameUtil.randomInt(i + 1), GameUtil.randomInRange(-8, -5), (byte)3);
                     }

                     for(int i = 0; i < 6; ++i) {
                        GameState.effects.spawn(GameCanvas.screenWidth / 2 + 40, this.userField.y - 50, -GameUtil.randomInt(i + 1), GameUtil.randomInRange(-8, -5), (byte)2);
                     }

                     this.showHint = false;
                  }
               }

               // Bounce physics: gravity adds 3 per frame. Each landing starts a bounce 4 weaker,
               // so after the bounce of 1 the next landing gives a non-negative speed and the car
               // stays on stopY.
               if (this.scrolling) {
                  this.jumpSpeed += 3;
                  this.carY += this.jumpSpeed;
                  if (this.carY > this.stopY) {
                     this.carY = this.stopY;
                     this.jumpSpeed = -this.bounceStrength;
                     this.bounceStrength -= 4;
                  }
               }

               CloudLayer.update();
               CloudLayer.drift();
               this.userField.update();
               this.passField.update();
               if (busy) {
                  progress += 2;
                  if (progress > progressMax) {
                     progress = progressMax;
                  }
               }
            }
      }

      // Effects and overlays are updated in every mode.
      GameState.effects.update();

      for(int i = 0; i < GameState.overlays.size(); ++i) {
         ((Effect)GameState.overlays.elementAt(i)).update();
      }

   }

   @Override
   public final void handleKey(int keyCode) {
      // Typed keys go to the form only while no other screen is active. Focus 0 sends them to the
      // username field; any other focus value sends them to the password field.
      if (GameCanvas.activeScreen == null) {
         if (this.focusIndex == 0) {
            this.userField.keyPressed(keyCode);
         } else {
            this.passField.keyPressed(keyCode);
         }

      }
   }

   /**
    * Flips the stored remember flag between 0 and 1, swaps the command label to match, and saves
    * the flag at once.
    */
   public final void toggleRemember() {
      if (rememberState == 0) {
         rememberState = 1;
         this.rememberCommand.label = Strings.forgetLabel();
      } else {
         rememberState = 0;
         this.rememberCommand.label = Strings.rememberLabel();
      }

      GameUtil.saveByte("remember", rememberState);
   }

   @Override
   public final void paint(Graphics g) {
      // The panel is 184 px wide, or 152 px when the screen is no wider than 184. At width 240
      // this gives centerX = 120 - 92 = 28 and fields at x = 98.
      int w = 184;
      if (184 >= GameCanvas.screenWidth) {
         w = 152;
      }

      this.centerX = GameCanvas.screenWidth / 2 - w / 2;
      this.userField.x = this.centerX + 70;
      this.userField.y = this.panelY + 25;
      this.passField.x = this.centerX + 70;
      this.passField.y = this.panelY + 50;
      // On touch screens the password field sits 10 px lower, which leaves a larger tap target.
      if (GameCanvas.hasPointerEvents) {
         this.passField.y = this.panelY + 60;
      }

      switch (this.mode) {
         case 0:
            Backdrop.paint(g);
            BaseScreen.paintFrame(g);
            int cy = GameCanvas.centerY - 38;
            Fonts.normal.drawString(g, "Tốc độ (Speed Game)", GameCanvas.centerX, cy, 2);
            Fonts.normal.drawString(g, String.valueOf(GameCanvas.speedLevel + 1), GameCanvas.centerX, cy + 18, 2);
            // Arrow icons drawn left and right of the value shift by frameCounter % 3 to animate;
            // handleInput's tap boxes match these sides.
            GameUtil.drawImageRegion(g, RoomScene.tabIcons[3], 0, 0, 13, 11, 4, GameCanvas.centerX - 30 + GameCanvas.frameCounter % 3, cy + 27, 3);
            GameUtil.drawImageRegion(g, RoomScene.tabIcons[3], 0, 0, 13, 11, 7, GameCanvas.centerX + 30 - GameCanvas.frameCounter % 3, cy + 27, 3);
            Fonts.small.drawString(g, "Có thể chỉnh sửa sau trong cài đặt cấu hình", GameCanvas.centerX, cy + 45, 2);
            break;
         case 1:
            Backdrop.paint(g);
            BaseScreen.paintFrame(g);
            cy = GameCanvas.centerY - 38;
            Fonts.normal.drawString(g, Strings.graphicsText(), GameCanvas.centerX, cy, 2);
            Fonts.normal.drawString(g, SettingsScreen.difficultyNames[GameState.gameMode], GameCanvas.centerX, cy + 18, 2);
            GameUtil.drawImageRegion(g, RoomScene.tabIcons[3], 0, 0, 13, 11, 4, GameCanvas.centerX - 30 + GameCanvas.frameCounter % 3, cy + 27, 3);
            GameUtil.drawImageRegion(g, RoomScene.tabIcons[3], 0, 0, 13, 11, 7, GameCanvas.centerX + 30 - GameCanvas.frameCounter % 3, cy + 27, 3);
            break;
         case 2:
            Backdrop.paint(g);
            BaseScreen.paintFrame(g);
            cy = GameCanvas.centerY - 38;
            Fonts.normal.drawString(g, Strings.soundText(), GameCanvas.centerX, cy, 2);
            Fonts.normal.drawString(g, volume + "%", GameCanvas.centerX, cy + 18, 2);
            GameUtil.drawImageRegion(g, GameState.guiImages[3], 0, 0, 13, 11, 4, GameCanvas.centerX - 30 + GameCanvas.frameCounter % 3, cy + 27, 3);
            GameUtil.drawImageRegion(g, GameState.guiImages[3], 0, 0, 13, 11, 7, GameCanvas.centerX + 30 - GameCanvas.frameCounter % 3, cy + 27, 3);
            if (GameCanvas.screenWidth <= 200) {
               break;
            }

            g.drawImage(logoImage, GameCanvas.centerX, 10, 3);
            break;
         case 3:
         case 4:
            // The translation applies to everything drawn after it in this call, so during the
            // intro the panel and fields, which sit at positive y, stay below the view until
            // cameraY reaches 0.
            g.translate(0, -this.cameraY);
            if (this.introPhase) {
               g.setColor(6606845);
               g.fillRect(0, this.cameraY, GameCanvas.screenWidth, GameCanvas.screenHeight);
               g.setColor(7612928);

               for(int i = 0; i < 4; ++i) {
                  g.drawImage(CloudLayer.images[i % 2], this.bgX[i], this.bgY[i] - 1500, 0);
               }

               for(int i = 0; i < 7; ++i) {
                  int rowY = -1200 + i * 120;
                  // Only rows inside the view, with a 50 px margin above it, are drawn and
                  // advanced.
                  if (rowY >= this.cameraY - 50 && rowY <= this.cameraY + GameCanvas.screenHeight) {
                     g.drawImage(CloudLayer.images[0], this.cloudX[i], rowY, 0);
                     this.cloudX[i] += 1 + this.speedBoost;
                  }
               }

               for(int i = 0; i < 7; ++i) {
                  int rowY = -1100 + i * 200;
                  if (rowY >= this.cameraY - 50 && rowY <= this.cameraY + GameCanvas.screenHeight) {
                     g.drawImage(CloudLayer.images[1], this.treeX[i] + (i << 2) - 90, rowY, 0);
                     if (GameCanvas.frameCounter % 2 == 0) {
                        this.treeX[i] += 1 + this.speedBoost;
                     }
                  }
               }

               for(int i = 0; i < 4; ++i) {
                  int rowY = -700 + i * 300;
                  if (rowY >= this.cameraY - 50 && rowY <= this.cameraY + GameCanvas.screenHeight) {
                     g.drawImage(Backdrop.islandImage, this.hillX[i] - 50, rowY, 0);
                  }
               }

               // Two lines join the player image to the point that carries the car, which is
               // recomputed every frame in update.
               g.drawLine(this.scrollX - 5, this.playerY + 48, this.lineX, this.lineY);
               g.drawLine(this.scrollX + 5, this.playerY + 48, this.lineX, this.lineY);
               g.drawImage(playerImage, this.scrollX, this.playerY, 3);
               // The basket and rocket 0 are drawn only until rocket 0 hits.
               if (!this.hitFlag0) {
                  g.drawImage(Backdrop.basketImage, this.carX, this.carY - 39, 17);
                  GameUtil.drawImageRegion(g, hitImage, 0, 0, 15, 15, 2, this.xPositions[0], this.yPositions[0], 0);
               }

               if (!this.hitFlag1) {
                  GameUtil.drawImageRegion(g, hitImage, 0, 0, 15, 15, 2, this.xPositions[1], this.yPositions[1], 0);
               }
            }

            Backdrop.paint(g);
            CloudLayer.paint(g);
            Backdrop.paintForeground(g);
            Fonts.tiny.drawString(g, TerrainMidlet.clientVersion, GameCanvas.screenWidth - 2, 2, 1);
            int rows = GameCanvas.screenWidth < 200 ? 3 : 4;
            int yo = GameCanvas.hasPointerEvents ? 120 : 100;
            BaseScreen.drawPanel(g, this.panelY, rows, yo, "");
            g.drawImage(carImage, this.carX, this.carY, 3);
            g.drawImage(GameState.logoImage, GameCanvas.screenWidth / 2 + 50, this.userField.y - 50, 3);
            if (this.showHint) {
               g.drawImage(Backdrop.sparkImage, GameCanvas.screenWidth / 2 + 20, this.userField.y - 95, 0);
               g.drawImage(Backdrop.sparkImage, GameCanvas.screenWidth / 2 + 25, this.userField.y - 70, 0);
               g.drawImage(Backdrop.sparkImage, GameCanvas.screenWidth / 2 + 17, this.userField.y - 63, 0);
            }

            int fillCount = (GameCanvas.screenHeight - this.panelY - GameCanvas.screenHeight - BaseScreen.commandBarHeight) / 21;

            for(int i = 0; i < fillCount + 1; ++i) {
               g.drawImage(Backdrop.pillarImage, this.userField.x + 65, this.panelY + GameCanvas.screenHeight + i * 21, 0);
            }

            GameState.effects.draw(g);

            for(int i = 0; i < GameState.overlays.size(); ++i) {
               ((Effect)GameState.overlays.elementAt(i)).paint(g);
            }

            Fonts.normal.drawString(g, Strings.usernameText() + ":", this.userField.x - 59, this.userField.y + 4, 0);
            this.userField.paint(g);
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            Fonts.normal.drawString(g, Strings.passwordText() + ":", this.passField.x - 59, this.passField.y + 4, 0);
            int ix = GameCanvas.screenWidth < 200 ? 30 : 0;
            int rememberY = GameCanvas.hasPointerEvents ? 0 : 10;
            Fonts.normal.drawString(g, Strings.rememberLabel(), this.centerX + 120 - ix, this.passField.y + 35 - rememberY, 0);
            // The source y of 16 * rememberState selects the unchecked (0) or checked (1) row of
            // the icon strip.
            GameUtil.drawImageRegion(g, rememberIcon, 0, 16 * rememberState, 18, 16, 0, this.centerX + 120 - ix + 30, this.passField.y + 35 - rememberY, 0);
            this.passField.paint(g);
            // Re-posts the loading message every frame so the shown percentage follows progress.
            if (busy) {
               GameCanvas.dialogScreen.setup(Strings.loadingText() + " " + progress + "%", null, null, null);
            }

            // Only mode 4 draws the list overlay below: a band sized to the label count, and a
            // highlight bar 20 px per row at menuIndex.
            if (this.mode != 4) {
               break;
            }

            g.translate(0, 0);
            g.setColor(56064);
            g.fillRect(0, GameCanvas.screenHeight / 2 - 3, GameCanvas.screenWidth, Projectile.serverNames == null ? BaseScreen.lineHeight : BaseScreen.lineHeight * Projectile.serverNames.length);
            g.setColor(16767817);
            g.fillRect(0, GameCanvas.screenHeight / 2 + this.menuIndex * 20 - 3, GameCanvas.screenWidth, BaseScreen.lineHeight);
            if (Projectile.serverNames != null) {
               Fonts.normal.drawString(g, "Chọn máy chủ", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - Projectile.serverNames.length * 20 / 2 - 10, 3);

               for(int i = 0; i < Projectile.serverNames.length; ++i) {
                  Fonts.bold.drawString(g, Projectile.serverNames[i], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + i * 20, 3);
               }
            } else {
               Fonts.normal.drawString(g, "Chọn máy chủ", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 10 - 10, 3);
               Fonts.bold.drawString(g, "<Chưa có thông tin>", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
            }
      }

      super.paint(g);
   }

   /**
    * Focus 2 leaves both fields unfocused and turns the centre command into the remember toggle,
    * with no clear command.
    */
   private void updateFocus() {
      if (this.focusIndex == 0) {
         this.userField.focused = true;
         this.passField.focused = false;
         this.rightCommand = this.userField.clearCommand;
         this.centerCommand = this.startCommand;
      }

      if (this.focusIndex == 1) {
         this.userField.focused = false;
         this.passField.focused = true;
         this.rightCommand = this.passField.clearCommand;
         this.centerCommand = this.startCommand;
      }

      if (this.focusIndex == 2) {
         this.userField.focused = false;
         this.passField.focused = false;
         this.rightCommand = null;
         this.centerCommand = this.rememberCommand;
      }

   }

   @Override
   public final void handleInput() {
      switch (this.mode) {
         case 0:
            // Flags 4 and 6 lower and raise the speed level with wrap-around in 0 to 9, and the
            // frame delay is recomputed at once.
            if (GameCanvas.keyDownFlags[4]) {
               --GameCanvas.speedLevel;
               if (GameCanvas.speedLevel < 0) {
                  GameCanvas.speedLevel = 9;
               }

               GameCanvas.updateFrameDelay();
               notifyChange();
            }

            if (GameCanvas.keyDownFlags[6]) {
               ++GameCanvas.speedLevel;
               if (GameCanvas.speedLevel > 9) {
                  GameCanvas.speedLevel = 0;
               }

               GameCanvas.updateFrameDelay();
               notifyChange();
            }

            // A tap in the 50 px box left or right of centre sets the same flags as the arrow
            // keys.
            if (!GameCanvas.pointerTapped) {
               break;
            }

            if (GameCanvas.pointerInRect(GameCanvas.centerX - 50, GameCanvas.centerY - 25, 50, 50)) {
               GameCanvas.keyDownFlags[4] = true;
            }

            if (GameCanvas.pointerInRect(GameCanvas.centerX, GameCanvas.centerY - 25, 50, 50)) {
               GameCanvas.keyDownFlags[6] = true;
            }
            break;
         case 1:
            // Here flag 4 raises the graphics mode and flag 6 lowers it, wrapping within 0 to 2.
            if (GameCanvas.keyDownFlags[4]) {
               ++GameState.gameMode;
               if (GameState.gameMode > 2) {
                  GameState.gameMode = 0;
               }

               notifyChange();
            }

            if (GameCanvas.keyDownFlags[6]) {
               --GameState.gameMode;
               if (GameState.gameMode < 0) {
                  GameState.gameMode = 2;
               }

               notifyChange();
            }

            if (!GameCanvas.pointerTapped) {
               break;
            }

            if (GameCanvas.pointerInRect(GameCanvas.centerX - 50, GameCanvas.centerY - 25, 50, 50)) {
               GameCanvas.keyDownFlags[4] = true;
            }

            if (GameCanvas.pointerInRect(GameCanvas.centerX, GameCanvas.centerY - 25, 50, 50)) {
               GameCanvas.keyDownFlags[6] = true;
            }
            break;
         case 2:
            if (GameCanvas.keyDownFlags[4]) {
               // Volume moves in steps of 10; from the default of 50 it stays within 0 to 100.
               if (volume > 0) {
                  volume -= 10;
               }

               notifyChange();
            }

            if (GameCanvas.keyDownFlags[6]) {
               if (volume < 100) {
                  volume += 10;
               }

               notifyChange();
            }
            break;
         case 3:
            // Form navigation works only after the car has landed: flags 2 and 8 cycle focus
            // through the three slots.
            if (this.scrolling) {
               if (GameCanvas.keyDownFlags[2]) {
                  --this.focusIndex;
                  if (this.focusIndex < 0) {
                     this.focusIndex = 2;
                  }

                  this.updateFocus();
                  notifyChange();
               }

               if (GameCanvas.keyDownFlags[8]) {
                  ++this.focusIndex;
                  if (this.focusIndex > 2) {
                     this.focusIndex = 0;
                  }

                  notifyChange();
                  this.updateFocus();
               }

               if (GameCanvas.pointerTapped) {
                  // The remember hit box shifts with swayOffset. A tap inside a field box focuses
                  // that field and opens its editor.
                  if (GameCanvas.pointerInRect(this.centerX + 140 - this.swayOffset, this.passField.y + 28, 30, 30)) {
                     this.toggleRemember();
                  }

                  if (GameCanvas.pointerInRect(this.userField.x, this.userField.y, this.userField.width, this.userField.height)) {
                     this.focusIndex = 0;
                     this.updateFocus();
                     this.userField.openEditor();
                  }

                  if (GameCanvas.pointerInRect(this.passField.x, this.passField.y, this.passField.width, this.passField.height)) {
                     this.focusIndex = 1;
                     this.passField.touched = true;
                     this.updateFocus();
                     this.passField.openEditor();
                  }
               }
            }

            // During the intro only key 13 is read, and it starts the skip.
            if (this.introPhase) {
               if (GameCanvas.keyDownFlags[13]) {
                  this.finished = true;
                  notifyChange();
               }
               break;
            }

            if (!this.finished) {
               break;
            }

            // Returns without the base input handling while finished is still set after the intro.
            return;
         case 4:
            if (Projectile.serverNames == null) {
               break;
            }

            if (GameCanvas.keyDownFlags[8]) {
               notifyChange();
               ++this.menuIndex;
               if (this.menuIndex > Projectile.serverNames.length - 1) {
                  this.menuIndex = 0;
               }
            } else if (GameCanvas.keyDownFlags[2]) {
               notifyChange();
               --this.menuIndex;
               if (this.menuIndex < 0) {
                  this.menuIndex = Projectile.serverNames.length - 1;
               }
            }

            // Presses that moved 10 px or more vertically count as drags and are ignored.
            if (!GameCanvas.pointerTapped || Math.abs(GameCanvas.pointerPressY - GameCanvas.pointerY) >= 10) {
               break;
            }

            // A row is chosen by 20 px steps below mid-screen: with height 320 and pointerY 205,
            // (205 - 160) / 20 = 2. Division truncates toward zero, so taps up to 19 px above the
            // middle give 0.
            int i = (GameCanvas.pointerY - GameCanvas.screenHeight / 2) / 20;
            // Tapping the row that is already highlighted runs the centre command before the index
            // is updated.
            if (i == this.menuIndex && this.centerCommand != null) {
               this.centerCommand.action.execute();
            }

            this.menuIndex = i;
            if (this.menuIndex < 0) {
               this.menuIndex = 0;
            }

            if (this.menuIndex <= Projectile.serverNames.length - 1) {
               break;
            }

            this.menuIndex = Projectile.serverNames.length - 1;
            break;
      }

      super.handleInput();
   }

   private void layoutFields() {
      // Puts the username field past the left edge and the password field past the right edge;
      // paint recomputes both x and y on every frame.
      this.userField.x = -this.fieldOffset;
      this.passField.x = GameCanvas.screenWidth + this.fieldOffset;
   }
}
