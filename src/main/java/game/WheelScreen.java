/*
 * Runs a prize wheel of ten segments whose stopping segment is fixed in advance. setPrizes loads
 * the prizes and target index and hides the soft keys. update then moves through flagged phases: a
 * 20-tick wait, speeding up to 19 degrees per tick while power drains, waiting until the angle
 * enters the target's window, slowing down, and a final slow crawl, after which the menus return
 * and the prize message shows. handleInput charges power while a key or pointer is held and calls
 * claimPrize on release. paint draws wedges, labels, needle, balances and a power bar.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WheelScreen extends BaseScreen {
   public static WheelScreen instance;
   private MenuItem mainMenu;
   private MenuItem resultMenu;
   private MenuItem spinMenu;
   private int wheelX;
   private int wheelY;
   private int wheelWidth = 170;
   private int wheelHeight = 170;
   private int wheelAngle;
   private int wheelRadius;
   private int phaseTimer;
   /**
    * Counts ticks at the current speed while stopping; every 15th tick the speed drops by one.
    */
   private int frameCounter = 0;
   /**
    * Degrees added to wheelAngle per tick. It climbs 0 to 19 while spinning and falls back while
    * stopping.
    */
   private int spinSpeed = 0;
   /**
    * Degrees travelled since stopping began; the slow-down ends at 2850.
    */
   private int spinDistance = 0;
   private int targetIndex;
   public int prize;
   private Vector prizes;
   /**
    * Indexed by targetIndex to get the start of the angle window in which spinning may switch to
    * stopping.
    */
   private int[] segmentAngles = new int[]{239, 203, 167, 131, 95, 59, 23, 0, 311, 275};
   /**
    * One fill colour per wedge, read at indices 0 to 9, so Palette.wheelColors needs at least ten
    * entries.
    */
   private int[] segmentColors;
   private boolean spinPending;
   private boolean spinning;
   private boolean stopping;
   private boolean hitPending;
   private static Image ringImage;
   private static Image needleImage;
   int maxPrize;
   int minPrize;
   /**
    * The three pulse values rest at 250, 290 and 270. A wedge boundary passing the needle raises
    * them, and update lowers them by 2 per tick.
    */
   private int pulseA;
   private int pulseB;
   private int pulseC;
   /**
    * Charge level from 0 to 200. It drains during the fast spin and sets the width of the power
    * bar.
    */
   private int power;
   private AnimatedSprite hud;
   private int targetStart;
   private int targetEnd;
   /**
    * Set while charging and cleared by claimPrize, so one release claims only once.
    */
   private boolean spinRequested;
   /**
    * Once set, holding the key or pointer no longer adds power.
    */
   boolean finished;

   static {
      // The images are loaded once per class. If loading fails, the stack trace is printed and the
      // fields stay null.
      try {
         ringImage = Image.createImage("/vong.png");
         needleImage = Image.createImage("/kim.png");
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public WheelScreen() {
      this.segmentColors = Palette.wheelColors;
      // 85 is half of the 170-pixel wheel, so the wheel is centred. The check below moves it to y
      // = 5 when its bottom would overlap the command bar.
      this.wheelX = GameCanvas.screenWidth / 2 - 85;
      this.wheelY = GameCanvas.screenHeight / 2 - 85;
      this.wheelRadius = this.wheelWidth / 2;
      this.prizes = new Vector();
      int[] prizeTiers = new int[]{200, 500, 1000, 1500, 2000};
      this.maxPrize = 1000;
      this.minPrize = 1;
      this.pulseA = 250;
      this.pulseB = 290;
      this.pulseC = 270;
      this.hud = GameState.healthBarSprite;
      this.prize = this.maxPrize;
      this.mainMenu = new MenuItem(Strings.mainMenuLabel(), new NoOpAction());
      this.spinMenu = new MenuItem(Strings.spinLabel(), new BuildChoiceMenuAction(this));
      this.resultMenu = new MenuItem(Strings.resultLabel(), new ResumeMusicAltAction());
      // Only devices without pointer input get the main menu on the left soft key.
      if (!GameCanvas.hasPointerEvents) {
         this.leftCommand = this.mainMenu;
      }

      this.rightCommand = this.resultMenu;
      this.centerCommand = this.spinMenu;
      if (this.wheelY + this.wheelWidth > GameCanvas.screenHeight - BaseScreen.commandBarHeight) {
         this.wheelY = 5;
      }

   }

   @Override
   public final void attach(BaseScreen parent) {
      // The parent is kept so that update also ticks the screen underneath. prize goes back to
      // maxPrize on every entry.
      this.parent = parent;
      this.prize = this.maxPrize;
      super.onShow();
   }

   /**
    * prizes needs at least ten WheelPrize entries, because paint reads elements 0 to 9 once it is
    * non-empty. targetIndex picks the window the wheel stops in and the message shown. Clearing
    * the menus hides the soft keys during the spin, and spinPending starts the 20-tick wait.
    */
   public final void setPrizes(Vector prizes, int targetIndex) {
      this.prizes = prizes;
      this.targetIndex = targetIndex;
      this.leftCommand = null;
      this.rightCommand = null;
      this.centerCommand = null;
      this.spinPending = true;
      this.wheelAngle = 0;
   }

   @Override
   public final void paint(Graphics g) {
      Backdrop.paintBackground(g);
      g.setColor(5526612);
      // A dark disc 4 px wider on each side forms the rim behind the wedges.
      g.fillArc(this.wheelX - 4, this.wheelY - 4, this.wheelWidth + 8, this.wheelHeight + 8, 0, 360);
      int wheelCenterX = this.wheelX + this.wheelWidth / 2;
      int wheelCenterY = this.wheelY + this.wheelWidth / 2;

      int angle;
      int segment;
      int offset;
      int dx;
      for(segment = 0; segment < 10; ++segment) {
         // wheelAngle is only brought back into range here, so update's window checks assume paint
         // runs between ticks.
         if (this.wheelAngle > 360) {
            this.wheelAngle -= 360;
         }

         angle = this.wheelAngle + segment * 36;
         // The >>10 removes the fixed-point scale of GameUtil.cos. With radius 85 the length is
         // 68, so a boundary at angle 0 gives dx = 68.
         dx = this.wheelRadius * 4 / 5 * GameUtil.cos(angle) >> 10;
         g.setColor(this.segmentColors[segment]);
         g.fillArc(this.wheelX, this.wheelY, this.wheelWidth, this.wheelHeight, this.wheelAngle + segment * 36, 36);
         // The ring is one 90x90 quadrant drawn at the four corners with different transforms.
         GameUtil.drawImageRegion(g, ringImage, 0, 0, 90, 90, 0, this.wheelX - 5, this.wheelY - 5, 0);
         GameUtil.drawImageRegion(g, ringImage, 0, 0, 90, 90, 2, this.wheelX + 90 - 5, this.wheelY - 5, 0);
         GameUtil.drawImageRegion(g, ringImage, 0, 0, 90, 90, 1, this.wheelX - 5, this.wheelY + 90 - 5, 0);
         GameUtil.drawImageRegion(g, ringImage, 0, 0, 90, 90, 7, this.wheelX + 90 - 5, this.wheelY + 90 - 5, 0);
         // While moving, a boundary with dx between -offset and 0 sets hitPending. offset grows
         // with speed (speed 5 gives 6, and 10 or more gives 15), so fast spins still register.
         if ((this.spinning || this.stopping) && dx <= 0) {
            offset = this.spinSpeed < 10 ? this.spinSpeed + 1 : 15;
            if (dx + offset >= 0) {
               this.hitPending = true;
            }
         }
      }

      for(segment = 0; segment < 10; ++segment) {
         if (this.wheelAngle > 360) {
            this.wheelAngle -= 360;
         }

         // Adding 18 puts each label at the middle of its 36-degree wedge.
         angle = this.wheelAngle + segment * 36 + 18;
         dx = this.wheelRadius * 4 / 5 * GameUtil.cos(angle) >> 10;
         // sin is negated because screen y grows downward.
         offset = -(this.wheelRadius * 4 / 5 * GameUtil.sin(angle)) >> 10;
         int labelX = dx + (this.wheelX + this.wheelWidth / 2);
         int labelY = this.wheelY + this.wheelWidth / 2 + offset - Fonts.smallFont.getHeight() / 2;
         if (this.prizes.size() != 0) {
            WheelPrize wheelPrize = (WheelPrize)this.prizes.elementAt(segment);
            if (wheelPrize.type == 0) {
               // Icons sit in 16-pixel rows offset by two, so iconIndex 0 reads from y = 32.
               GameUtil.drawImageRegion(g, GameState.itemImg, 0, wheelPrize.iconIndex + 2 << 4, 16, 16, 0, labelX, labelY, 3);
               Fonts.smallFont.drawString(g, String.valueOf(wheelPrize.amount), labelX, labelY + 10, 3);
            }

            if (wheelPrize.type == 1) {
               Fonts.smallFont.drawString(g, GameUtil.formatThousands((long)wheelPrize.amount) + " " + Strings.primaryCurrencyName(), labelX, labelY, 3);
            }

            if (wheelPrize.type == 2) {
               Fonts.smallFont.drawString(g, wheelPrize.amount + "XP", labelX, labelY, 3);
            }
         }
      }

      g.setColor(16610328);
      // The hub disc has a diameter of half the radius (42 px for radius 85) and is centred on the
      // wheel.
      g.fillArc(this.wheelX + this.wheelRadius - this.wheelRadius / 4, this.wheelY + this.wheelRadius - this.wheelRadius / 4, 2 * this.wheelRadius / 4, 2 * this.wheelRadius / 4, 0, 360);
      g.drawImage(needleImage, wheelCenterX, wheelCenterY, 3);
      // Tall screens show the two balances on separate lines; shorter ones join them on one line.
      if (GameCanvas.screenHeight >= 200) {
         Fonts.smallFont.drawString(g, GameUtil.formatThousands(TerrainMidlet.player.gold) + " " + Strings.primaryCurrencyName(), 5, GameCanvas.screenHeight - BaseScreen.commandBarHeight - 40, 0);
         Fonts.smallFont.drawString(g, GameUtil.formatThousands(TerrainMidlet.player.gems) + " " + Strings.secondaryCurrencyName(), 5, GameCanvas.screenHeight - BaseScreen.commandBarHeight - 20, 0);
      } else {
         Fonts.smallFont.drawString(g, GameUtil.formatThousands(TerrainMidlet.player.gold) + Strings.primaryCurrencyName() + "-" + GameUtil.formatThousands(TerrainMidlet.player.gems) + Strings.secondaryCurrencyName(), 5, GameCanvas.screenHeight - BaseScreen.commandBarHeight - 20, 0);
      }

      int hudX = GameCanvas.screenWidth / 2;
      int hudY = GameCanvas.screenHeight > 220 ? 10 : GameCanvas.screenHeight / 2 - 30;
      if (GameCanvas.screenWidth >= 320) {
         hudX = 35;
         hudY = GameCanvas.screenHeight / 2 - 30;
      }

      this.hud.drawFrame(3, hudX, hudY, 0, 3, g);
      // The clip width shows the charge, for example power 100 shows 27 of 54 px of frame 2 over
      // frame 3.
      g.setClip(hudX - 27, hudY - 10, this.power * 54 / 200, 80);
      this.hud.drawFrame(2, hudX, hudY, 0, 3, g);
      // The clip is widened again so super.paint draws without limits.
      g.setClip(0, 0, 1000, 1000);
      super.paint(g);
   }

   /**
    * Acts only after a charge and only if power exceeds 20. It sends option 0 when prize equals
    * maxPrize and 1 when it equals minPrize, and either case ends charging.
    */
   private void claimPrize() {
      if (this.spinRequested) {
         this.spinRequested = false;
         new StringBuffer("[he] QUAY SO money= ").append(this.prize);
         if (this.power > 20) {
            if (this.prize == this.maxPrize) {
               Game.getInstance().request_show_owner((byte)0);
               this.finished = true;
            }

            if (this.prize == this.minPrize) {
               this.finished = true;
               Game.getInstance().request_show_owner((byte)1);
            }

         }
      }
   }

   @Override
   public final void handleInput() {
      super.handleInput();
      if (!GameCanvas.hasPointerEvents) {
         // Each call while key 5 is held adds 5 power, so 40 calls reach the cap of 200.
         if (!this.finished && GameCanvas.keyPressFlags[5]) {
            this.spinRequested = true;
            this.power += 5;
            if (this.power > 200) {
               this.power = 200;
            }
         }

         if (!GameCanvas.keyPressFlags[5]) {
            this.claimPrize();
         }
      }

      if (GameCanvas.hasPointerEvents) {
         // Only presses above the command bar charge the wheel.
         if (!this.finished && GameCanvas.pointerDown && GameCanvas.pointerInRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - BaseScreen.commandBarHeight)) {
            this.spinRequested = true;
            this.power += 5;
            if (this.power > 200) {
               this.power = 200;
            }
         }

         if (!GameCanvas.pointerDown) {
            this.claimPrize();
         }
      }

   }

   @Override
   public final void update() {
      int step;
      if (this.spinPending) {
         ++this.phaseTimer;
         if (this.phaseTimer == 20) {
            this.spinning = true;
            this.spinPending = false;
            this.phaseTimer = 0;
            step = this.targetIndex;
            // The window is 26 degrees wide, or 13 for index 7. For example, index 2 gives 167 to
            // 193.
            this.targetStart = Math.abs(this.segmentAngles[step]);
            this.targetEnd = this.targetStart + (step == 7 ? 13 : 26);
            GameUtil.randomInRange(15, 18);
         }
      }

      if (this.spinning) {
         // Below 19 the wheel speeds up by one per tick, covering 0+1+…+18 = 171 degrees before
         // full speed.
         if (this.spinSpeed == 19) {
            this.power -= 2;
            // Full speed holds until power is gone, then until the angle lands in the target
            // window, where stopping starts at speed 19.
            if (this.power <= 0) {
               // Segment 7 also matches the range just below 360 degrees.
               if ((this.wheelAngle < this.targetStart || this.wheelAngle > this.targetEnd) && (this.targetIndex != 7 || (this.wheelAngle < this.targetStart || this.wheelAngle > this.targetEnd) && (this.wheelAngle < 347 || this.wheelAngle > 360))) {
                  this.wheelAngle += 19;
               } else {
                  this.spinSpeed = 19;
                  this.spinDistance = 0;
                  this.spinning = false;
                  this.stopping = true;
                  this.power = 0;
               }
            } else {
               this.wheelAngle += 19;
            }
         } else {
            this.wheelAngle += this.spinSpeed;
            ++this.spinSpeed;
         }
      }

      if (this.stopping) {
         // Fifteen ticks at each speed from 19 down to 1 total 15×190 = 2850 degrees, so the speed
         // reaches exactly 0 as the limit is hit.
         if (this.spinDistance < 2850) {
            this.spinDistance += this.spinSpeed;
            this.wheelAngle += this.spinSpeed;
            ++this.frameCounter;
            if (this.frameCounter == 15) {
               this.frameCounter = 0;
               --this.spinSpeed;
            }
         } else {
            // The crawl adds one degree every 2 frames for its first 15 steps and every 4 after.
            // Its 30 degrees plus 2850 make 2880, eight full turns, so the wheel ends at the angle
            // where stopping began.
            step = this.phaseTimer >= 15 ? 4 : 2;
            if (GameCanvas.frameCounter % step == 0) {
               ++this.phaseTimer;
               ++this.wheelAngle;
            }

            // The menus come back, the target's message is shown, and one thread waiting on
            // PacketDispatcher.lock is woken.
            if (this.phaseTimer == 30) {
               this.phaseTimer = 0;
               this.spinDistance = 0;
               this.spinSpeed = 0;
               this.stopping = false;
               if (!GameCanvas.hasPointerEvents) {
                  this.leftCommand = this.mainMenu;
               }
               this.rightCommand = this.resultMenu;
               this.centerCommand = this.spinMenu;
               GameCanvas.showNotice(((WheelPrize)this.prizes.elementAt(this.targetIndex)).message, new ClearFlagCommand(this));
               synchronized(PacketDispatcher.lock) {
                  PacketDispatcher.lock.notify();
               }
            }
         }
      }

      int boost;
      // Each hit raises the pulses by at least 3 while spinDistance is below 2850, up to caps of
      // 260, 300 and 280.
      if (this.hitPending) {
         this.hitPending = false;
         if (this.spinDistance < 2850) {
            boost = this.spinSpeed + 1;
            if (boost < 3) {
               boost = 3;
            }

            this.pulseA += boost;
            if (this.pulseA > 260) {
               this.pulseA = 260;
            }

            this.pulseB += boost;
            if (this.pulseB >= 300) {
               this.pulseB = 300;
            }

            this.pulseC += boost;
            if (this.pulseC >= 280) {
               this.pulseC = 280;
            }
         }
      }

      if (this.power < 0) {
         this.power = 0;
      }

      if (this.power > 200) {
         this.power = 200;
      }

      // The decay and the clamp below bring each pulse back to exactly its rest value, for example
      // 251 goes to 249 and then to 250.
      if (this.pulseA != 250) {
         this.pulseA -= 2;
      }

      if (this.pulseA < 250) {
         this.pulseA = 250;
      }

      if (this.pulseB != 290) {
         this.pulseB -= 2;
      }

      if (this.pulseB < 290) {
         this.pulseB = 290;
      }

      if (this.pulseC != 270) {
         this.pulseC -= 2;
      }

      if (this.pulseC < 270) {
         this.pulseC = 270;
      }

      if (this.parent != null) {
         this.parent.update();
      }

   }
}
