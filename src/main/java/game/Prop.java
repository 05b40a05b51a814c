/*
 * Draws and animates a family of special units and objects built on Gunner, choosing behaviour by
 * gunType: walking and jumping units, a wobbling flyer with a pulsing beam, a balloon body whose
 * attached pieces it repositions, a type 22 unit with lane markers, and two box types that fall or
 * rise into place. update() runs the base update and then advances per-type timers, positions and
 * flags that draw() reads, so update is expected before draw each frame. The static offsetY and
 * shakeY are shared by every Prop: the type 17 body writes them and types 18 to 21 read offsetY
 * when drawing. Several types notify PacketDispatcher.lock when they finish, waking whatever thread
 * waits on it.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Prop extends Gunner {
   /**
    * Six random marker positions for type 22, filled in the constructor; draw() shows only the
    * first three.
    */
   private int[] laneX = new int[6];
   private int[] laneY = new int[6];
   private boolean charging = false;
   private boolean landed = false;
   private boolean reached = false;
   private boolean bobUp = true;
   private boolean bobDown = false;
   /**
    * Drawn y of the type 23 box; it falls with the growing speed fallSpeed2 until it passes posY.
    */
   private int fallY = 0;
   /**
    * Drawn y of the type 24 box; it starts at DataTable.threshold + 30, rises 9 per update, then bobs
    * around posY.
    */
   private int dropY;
   private int fallSpeed2;
   
   private int shineFrame;
   
   private int shineTick;

   public static Image boxImage;
   private static Image boxImage2;
   private static Image bongImage;
   
   private int animFrame2;
   
   /**
    * Shared vertical offset: set by the type 17 update and added by types 17 to 21 when drawing,
    * so attached pieces move together.
    */
   private static int offsetY;
   /**
    * Horizontal point that type 18 turns toward; static, so one value serves every Prop.
    */
   public static int touchX;
   private int wobbleX;
   private int wobbleY;
   private int wobbleTimer;
   private int wobbleStep;
   private int beamWidth = 8;
   private boolean beamGrowing;
   private int bobOffset;
   private int bobTimer;
   private int handOffsetX = 0;
   private int handOffsetY = 0;
   private int handBaseX = 0;
   private int idleFrame;
   private int idleTick;
   private int actTick;
   private int flameFrame;
   private int flameTick;
   private int stateTick;
   /**
    * Row of the type 22 sheet to draw, chosen in update.
    */
   private int spiderRow;
   private int frameCount;

   /**
    * Per-update rise for types 14 and 15; it starts at 18 and drops by one each update.
    */
   private int fallDistance = 18;
   public static int shakeY;
   private boolean effectSpawned;
   public boolean hasItem;
   /**
    * 0 draws an Item icon, 1 a cached or server-requested image, 2 a region of EquipMenu.icons.
    */
   public byte itemKind;
   public int itemId2;
   private Image itemImage;
   /**
    * Ensures at most one icon request is sent per Prop while the image is missing.
    */
   private boolean loadRequested;

   static {
      // The first failing load ends the block, leaving that image and the ones after it null; the
      // error is only printed.
      try {
         boxImage = Image.createImage("/item/box.png");
         bongImage = Image.createImage("/item/bongbong.png");
         boxImage2 = Image.createImage("/item/box2.png");
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public Prop(int id, byte type, int x, int y, boolean active, int value, byte mode, int index) {
      super(id, type, x, y, active, value, mode, null, index);
      // Start point of the type 24 rise, below the level base line.
      this.dropY = DataTable.threshold + 30;
      if(this.gunType == 11) {
         new Effect(this.posX, this.posY, 1);
      }
      // Types 13 and 14 begin frozen; type 11 to 12 tracking in update checks isFrozen.
      if(this.gunType == 13 || this.gunType == 14) {
         this.isFrozen = true;
      }
      if(this.gunType == 16 || this.gunType == 17 || this.gunType == 19 || this.gunType == 18 || this.gunType == 21 || this.gunType == 20 || this.gunType == 22 || this.gunType == 24 || this.gunType == 25 || this.gunType == 26) {
         this.isPlayer = true;
      }
      if(this.gunType == 22) {
         // First marker x lies between 20 and a third of the screen width; each later one sits 25
         // px past the previous plus a random gap up to mapWidth / 3 - 20, e.g. 25 to 205 px for
         // a 600 px level. All y values fall within 44 px above posY.
         for(int i = 0; i < 6; ++i) {
            if(i == 0) {
               this.laneX[i] = GameUtil.randomInRange(20, GameCanvas.screenWidth / 3);
               this.laneY[i] = GameUtil.randomInRange(this.posY - 44, this.posY);
            } else {
               this.laneX[i] = this.laneX[i - 1] + 25 + GameUtil.randomInRange(0, DataTable.mapWidth / 3 - 20);
               this.laneY[i] = GameUtil.randomInRange(this.posY - 44, this.posY);
            }
         }
      }

      if(this.gunType == 23) {
         // fallY is still 0 here, so this effect appears at y 0, not at posY.
         new Effect(this.posX, this.fallY, 1);
      }

      if(this.gunType == 25 || this.gunType == 26) {
         new Effect(this.posX, this.posY, 1);
      }
   }

   /**
    * Draws a 25 by 4 bar (white background, coloured fill, black frame) with its top at posY + 5 -
    * height, shifted by the wobble so it follows a wobbling type 16; a negative height puts it
    * below posY. Fill is green above 16 px, orange above 8 and red otherwise, so 12 is orange.
    * Nothing is drawn when dead (state 5) or at 0 hp.
    */
   private void drawHpBar(Graphics g, int height) {
      if(this.state != 5 && this.hp > 0) {
         g.setColor(16777215);
         g.fillRect(this.posX - 15 + this.wobbleX, this.posY + 5 - height + this.wobbleY, 25, 4);
         if(this.hpBarWidth > 16) {
            g.setColor(65280);
         } else if(this.hpBarWidth > 8) {
            g.setColor(16744512);
         } else {
            g.setColor(16711680);
         }

         // The cap is applied after the colour is chosen and written back to the field, so a width
         // of 30 draws green and is stored as 25.
         if(this.hpBarWidth > 25) {
            this.hpBarWidth = 25;
         }

         g.fillRect(this.posX - 15 + this.wobbleX, this.posY + 5 - height + this.wobbleY, this.hpBarWidth, 4);
         g.setColor(0);
         g.drawRect(this.posX - 15 + this.wobbleX, this.posY + 5 - height + this.wobbleY, 25, 4);
         // The hp text sits 23 px above the top of the bar.
         Fonts.hudFont.drawString(g, "HP: " + this.hp + "/" + this.maxHp, this.posX, this.posY + 5 - height - 23, 2);
      }
   }

   private void drawBody(Graphics g, int variant) {
      // Frames are 35 by 32 px stacked vertically, so idleFrame << 5 (times 32) selects the row:
      // frame 2 starts at y 64. Variant 0 uses maImage, any other value ma2Image.
      GameUtil.drawImageRegion(g, variant != 0?Gunner.ma2Image:Gunner.maImage, 0, this.idleFrame << 5, 35, 32, this.facing, this.posX, this.posY, 33);
   }

   @Override
   public final void draw(Graphics g) {
      if(this.isVisible) {
         if(this.gunType == 13) {
            int transform;
            // Hand offsets for animFrames 1 to 3 only differ in sign between facings; any other
            // frame keeps the offsets left in the fields by the last call.
            if(this.facing == 2) {
               transform = 0;
               if(this.animFrame == 1) {
                  this.handOffsetX = 15;
                  this.handOffsetY = 0;
               }

               if(this.animFrame == 2) {
                  this.handOffsetX = 15;
                  this.handOffsetY = -5;
               }

               if(this.animFrame == 3) {
                  this.handOffsetX = 7;
                  this.handOffsetY = -12;
               }

               this.handBaseX = 4;
            } else {
               transform = 2;
               if(this.animFrame == 1) {
                  this.handOffsetX = -15;
                  this.handOffsetY = 0;
               }

               if(this.animFrame == 2) {
                  this.handOffsetX = -15;
                  this.handOffsetY = -5;
               }

               if(this.animFrame == 3) {
                  this.handOffsetX = -7;
                  this.handOffsetY = -12;
               }

               this.handBaseX = -4;
            }

            int aimX = this.lastAimX;
            if(this.facing == 0) {
               aimX = -aimX;
            }

            int bodyX = this.posX - this.handBaseX + (this.animFrame != 1 && this.animFrame != 2?0:aimX);
            // lastAimY, which update() decays toward 0, is added to body and hand y for frames 2
            // and 3.
            int bodyY = this.posY - 10 + this.bobOffset + (this.animFrame != 2 && this.animFrame != 3?0:this.lastAimY);
            int handX = this.posX + this.handOffsetX + (this.animFrame != 1 && this.animFrame != 2?0:aimX);
            int handY = this.posY - 15 + this.bobOffset + this.handOffsetY + (this.animFrame != 2 && this.animFrame != 3?0:this.lastAimY);
            // Body rows are 30 px tall and chosen by gunId; leg rows are 25 px tall and chosen by
            // state.
            GameUtil.drawImageRegion(g, Gunner.bugBodyImage, 0, 30 * this.gunId, 42, 30, transform, bodyX, bodyY, 33);
            GameUtil.drawImageRegion(g, Gunner.bugLegImage, 0, 25 * this.state, 44, 25, transform, this.posX, this.posY, 33);
            // Frames 0 and 6 have no hand pose here, so they become 1 before the hand is drawn;
            // the change stays in animFrame for the next update.
            if(this.animFrame == 0 || this.animFrame == 6) {
               this.animFrame = 1;
            }

            this.sprite.drawFrame(this.animFrame, handX, handY, this.facing, 33, g);
            this.drawHpBar(g, 50);
            this.drawDamageText(g);
         } else if(this.gunType == 15) {
            if(this.state == 5) {
               g.drawImage(Gunner.bodyInjuredImage, this.posX, this.posY, 33);
            } else {
               // Only frames 1 to 3 exist for this type; anything higher wraps back to 1.
               if(this.animFrame > 3) {
                  this.animFrame = 1;
               }

               g.drawImage(Gunner.legImage, this.posX, this.posY, 33);
               // Anchor 3 centres frames 1 and 2 on the point; frame 3 is bottom-centred like the
               // body.
               byte anchor = 3;
               if(this.animFrame == 3) {
                  anchor = 33;
               }

               this.handOffsetX = -20;
               if(this.animFrame == 2) {
                  this.handOffsetX = -15;
               }

               if(this.animFrame == 3) {
                  this.handOffsetX = -15;
               }

               this.sprite.drawFrame(this.animFrame, this.posX + this.handOffsetX, this.posY - 22 + this.bobOffset, 0, anchor, g);
               g.drawImage(Gunner.bodyImage, this.posX - 1, this.posY - 10 + this.bobOffset, 33);
               this.sprite.drawFrame(this.animFrame, this.posX, this.posY - 20 + this.bobOffset, 0, anchor, g);
               // Flames show while lastAimY is non-zero. flameTick runs 1 to 9 then 0, so frame 0
               // shows for ticks 0 to 5 and frame 1 for 6 to 9, at four points 10 and 15 px either
               // side.
               if(this.lastAimY != 0) {
                  ++this.flameTick;
                  if(this.flameTick == 10) {
                     this.flameTick = 0;
                  }

                  this.flameFrame = this.flameTick <= 5?0:1;
                  GameUtil.drawImageRegion(g, Gunner.fireImage, 0, 10 * this.flameFrame, 5, 10, 0, this.posX - 10, this.posY, 17);
                  GameUtil.drawImageRegion(g, Gunner.fireImage, 0, 10 * this.flameFrame, 5, 10, 0, this.posX + 10, this.posY, 17);
                  GameUtil.drawImageRegion(g, Gunner.fireImage, 0, 10 * this.flameFrame, 5, 10, 0, this.posX - 15, this.posY, 17);
                  GameUtil.drawImageRegion(g, Gunner.fireImage, 0, 10 * this.flameFrame, 5, 10, 0, this.posX + 15, this.posY, 17);
               }
            }

            this.drawHpBar(g, 60);
            this.drawDamageText(g);
         } else {
            int i;
            if(this.gunType == 16) {
               // Sheet rows are 46 px tall: row 0 normal, row 46 for state 8, row 92 when dead.
               if(this.state == 8) {
                  GameUtil.drawImageRegion(g, Gunner.ufoImage, 0, 46, 51, 46, 0, this.posX + this.wobbleX, this.posY + this.wobbleY, 33);
               } else if(this.state == 5) {
                  GameUtil.drawImageRegion(g, Gunner.ufoImage, 0, 92, 51, 46, 0, this.posX + this.wobbleX, this.posY + this.wobbleY, 33);
               } else {
                  GameUtil.drawImageRegion(g, Gunner.ufoImage, 0, 0, 51, 46, 0, this.posX + this.wobbleX, this.posY + this.wobbleY, 33);
               }

               if(this.state != 5) {
                  // The exhaust shows frame 0 on every third frame and frame 1 otherwise.
                  if(GameCanvas.frameCounter % 3 == 0) {
                     GameUtil.drawImageRegion(g, Gunner.ufoFireImage, 0, 0, 16, 11, 0, this.posX + this.wobbleX, this.posY + this.wobbleY - 5, 17);
                  } else {
                     GameUtil.drawImageRegion(g, Gunner.ufoFireImage, 0, 11, 16, 11, 0, this.posX + this.wobbleX, this.posY + this.wobbleY - 5, 17);
                  }

                  if(this.state != 0) {
                     g.setColor(149905);

                     // beam down to the ground, bright in the middle
                     for(i = 0; i < this.beamWidth; ++i) {
                        // Columns strictly within a third of the width from the centre are white:
                        // for width 8, 4 - 2 < i < 4 + 2 gives white columns 3 to 5 and coloured
                        // columns 0 to 2, 6 and 7.
                        if(i < this.beamWidth / 2 + this.beamWidth / 3 && i > this.beamWidth / 2 - this.beamWidth / 3) {
                           g.setColor(16777215);
                        } else {
                           g.setColor(5880763);
                        }

                        g.drawLine(this.posX - this.beamWidth / 2 + i + this.wobbleX, this.posY + this.wobbleY, this.posX - this.beamWidth / 2 + i + this.wobbleX, this.groundY);
                     }

                     // Width bounces between 0 and 8, one pixel every second frame, so a full
                     // pulse takes 32 frames. draw() itself advances this animation.
                     if(this.beamWidth == 0) {
                        this.beamGrowing = true;
                     }

                     if(this.beamWidth == 8) {
                        this.beamGrowing = false;
                     }

                     if(GameCanvas.frameCounter % 2 == 0) {
                        if(!this.beamGrowing) {
                           this.beamWidth = --this.beamWidth;
                        } else {
                           this.beamWidth = ++this.beamWidth;
                        }
                     }
                  }
               }

               this.drawHpBar(g, 55);
               this.drawDamageText(g);
            } else if(this.gunType == 17) {
               // No hp bar is drawn for this body.
               g.drawImage(Gunner.khicauImage, this.posX, this.posY + offsetY, 33);
               GameUtil.drawImageRegion(g, Gunner.fan1Image, 0, this.animFrame2 * 23, 4, 23, 0, this.posX - 8, this.posY - 18 + offsetY, 33);
               // The small fan frame toggles between rows 0 and 1 on every draw call.
               if(this.animFrame2 == 0) {
                  this.animFrame2 = 1;
               } else if(this.animFrame2 == 1) {
                  this.animFrame2 = 0;
               }

               if(GameCanvas.frameCounter % 2 == 0) {
                  g.drawImage(Gunner.fan2Image, this.posX + 10, this.posY - 35 + offsetY, 33);
                  g.drawImage(Gunner.fan2Image, this.posX + 34, this.posY - 35 + offsetY, 33);
               }

               g.drawImage(Gunner.frontFanImage, this.posX - 5, this.posY - 43 + offsetY, 33);
               GameUtil.drawImageRegion(g, Gunner.fan1Image, 0, this.animFrame2 * 23, 4, 23, 0, this.posX, this.posY - 46 + offsetY, 33);
               int count = 3;
               int[] xs = new int[]{this.posX, this.posX - 30, this.posX + 20};
               int[] ys = new int[]{this.posY - 20, this.posY - 35, this.posY - 25};
               // When dead, three injured icons 12 px apart in the sheet are drawn at fixed points
               // around the body.
               if(this.state == 5) {
                  for(i = 0; i < count; ++i) {
                     GameUtil.drawImageRegion(g, Gunner.injuredImage, 0, i * 12, 14, 12, 0, xs[i], ys[i] + offsetY, 0);
                  }
               }
            } else if(this.gunType == 18) {
               // Within 50 px of touchX frame 1 shows; further right turns to facing 0, further
               // left to facing 2, each with frame 0. With posX 100, touchX 200 gives facing 0.
               if(touchX <= this.posX + 50 && touchX >= this.posX - 50) {
                  this.animFrame = 1;
               } else if(touchX > this.posX + 50) {
                  this.animFrame = 0;
                  this.facing = 0;
               } else if(touchX < this.posX - 50) {
                  this.animFrame = 0;
                  this.facing = 2;
               }

               if(this.animFrame > 1) {
                  this.animFrame = 0;
               }

               // A dead piece ignores the shared offsetY, so it stays where it is while living
               // pieces move with the body.
               i = this.state != 5?offsetY:0;
               g.drawImage(Gunner.gunImage, this.posX, this.posY - 7 + i, 33);
               this.sprite.drawFrame(this.animFrame, this.posX + 2, this.posY + i - 7, this.facing, 3, g);
               this.drawHpBar(g, -7);
               this.drawDamageText(g);
            } else if(this.gunType == 21) {
               // Frames 0 and 1 alternate every frame; frame 2 shows when dead.
               if(this.state == 5) {
                  this.sprite.drawFrame(2, this.posX + 2, this.posY + offsetY - 1, 0, 33, g);
               } else if(GameCanvas.frameCounter % 2 == 0) {
                  this.sprite.drawFrame(0, this.posX + 2, this.posY + offsetY - 1, 0, 33, g);
               } else {
                  this.sprite.drawFrame(1, this.posX + 2, this.posY + offsetY - 1, 0, 33, g);
               }

               this.drawHpBar(g, 15);
               this.drawDamageText(g);
            } else if(this.gunType == 19) {
               i = this.state != 5?offsetY:0;
               g.drawImage(Gunner.gunBigImage, this.posX, this.posY + i, 33);
               this.drawHpBar(g, -7);
               this.drawDamageText(g);
            } else if(this.gunType == 20) {
               i = this.state != 5?offsetY:0;
               g.drawImage(Gunner.backFanImage, this.posX, this.posY + i, 33);
               this.drawHpBar(g, 30);
               this.drawDamageText(g);
            } else if(this.gunType == 22) {
               g.setColor(8026746);

               for(i = 0; i < 3; ++i) {
                  g.drawLine(0, this.startY + i * 22 - 44, DataTable.mapWidth, this.startY + i * 22 - 44);
               }

               // Only the first three of the six markers are drawn.
               for(i = 0; i < 3; ++i) {
                  g.drawImage(Gunner.defaultImage, this.laneX[i], this.laneY[i], 3);
               }

               // moveDir picks the transform pair and layout: 0 and 1 stack two halves vertically,
               // 2 and 3 place them side by side with a bottom-right anchor. spiderRow, set in
               // update(), picks the 22 px sheet row.
               if(this.moveDir == 0) {
                  GameUtil.drawImageRegion(g, Gunner.spiderImage, 0, this.spiderRow * 22, 41, 22, 1, this.posX + 1, this.posY, 33);
                  GameUtil.drawImageRegion(g, Gunner.spiderImage, 0, this.spiderRow * 22, 41, 22, 0, this.posX, this.posY - 22, 33);
               }

               if(this.moveDir == 1) {
                  GameUtil.drawImageRegion(g, Gunner.spiderImage, 0, this.spiderRow * 22, 41, 22, 3, this.posX, this.posY, 33);
                  GameUtil.drawImageRegion(g, Gunner.spiderImage, 0, this.spiderRow * 22, 41, 22, 2, this.posX, this.posY - 22, 33);
               }

               if(this.moveDir == 2) {
                  GameUtil.drawImageRegion(g, Gunner.spiderImage, 0, this.spiderRow * 22, 41, 22, 4, this.posX, this.posY, 40);
                  GameUtil.drawImageRegion(g, Gunner.spiderImage, 0, this.spiderRow * 22, 41, 22, 5, this.posX + 22, this.posY, 40);
               }

               if(this.moveDir == 3) {
                  GameUtil.drawImageRegion(g, Gunner.spiderImage, 0, this.spiderRow * 22, 41, 22, 6, this.posX, this.posY, 40);
                  GameUtil.drawImageRegion(g, Gunner.spiderImage, 0, this.spiderRow * 22, 41, 22, 7, this.posX + 22, this.posY, 40);
               }

               // A 1 px vertical line runs from startX at startY - 41 with height posY - startY.
               if(this.groundY != 0) {
                  g.setColor(5395026);
                  g.fillRect(this.startX, this.startY - 41, 1, this.posY - this.startY);
               }

               this.drawHpBar(g, 48);
               this.drawDamageText(g);
            } else {
               // Type 14 draws small flames while disabled or stunned, then falls through to the
               // base drawing below.
               if(this.gunType == 14 && (this.isDisabled || this.isStunned)) {
                  ++this.flameTick;
                  if(this.flameTick == 10) {
                     this.flameTick = 0;
                  }

                  this.flameFrame = this.flameTick <= 5?0:1;
                  GameUtil.drawImageRegion(g, Gunner.fireImage, 0, 10 * this.flameFrame, 5, 10, 0, this.posX - 5, this.posY + 2, 17);
                  GameUtil.drawImageRegion(g, Gunner.fireImage, 0, 10 * this.flameFrame, 5, 10, 0, this.posX + 5, this.posY + 2, 17);
               }

               if(this.gunType == 25) {
                  this.drawBody(g, 0);
                  this.drawHpBar(g, 40);
                  this.drawDamageText(g);
               } else if(this.gunType == 26) {
                  this.drawBody(g, 1);
                  this.drawHpBar(g, 40);
                  this.drawDamageText(g);
               } else if(this.gunType == 23) {
                  // The falling box is drawn at fallY, not posY, and vanishes once dead or out of
                  // hp.
                  if(this.state != 5 && this.hp > 0) {
                     if(this.hasItem) {
                        this.drawItem(g, this.posX, this.fallY);
                     } else {
                        g.drawImage(boxImage, this.posX, this.fallY, 33);
                     }
                  }
               } else if(this.gunType == 24) {
                  if(this.state != 5) {
                     // shineTick runs 1 to 9 then 0; frame 0 shows for ticks below 5.
                     ++this.shineTick;
                     if(this.shineTick == 10) {
                        this.shineTick = 0;
                     }

                     this.shineFrame = this.shineTick < 5?0:1;
                     if(this.hasItem) {
                        // The box sits 8 px above dropY, with the 35 by 35 overlay frame drawn at
                        // dropY.
                        this.drawItem(g, this.posX, this.dropY - 8);
                     } else {
                        g.drawImage(boxImage2, this.posX, this.dropY - 8, 33);
                     }

                     GameUtil.drawImageRegion(g, bongImage, 0, this.shineFrame * 35, 35, 35, 0, this.posX, this.dropY, 33);
                  }
               } else {
                  // Every other type, including 11 to 14, uses the base drawing.
                  super.draw(g);
               }
            }
         }

      }
   }

   private void drawItem(Graphics g, int x, int y) {
      if(this.hasItem) {
         if(this.itemKind == 0) {
            Item.drawIconHighlight(g, this.itemId2, x, y, 33);
         } else if(this.itemKind == 1) {
            // The image is taken from ImageCache when present; otherwise one request goes out and
            // later calls pick it up once cached.
            if(this.itemImage == null) {
               if(ImageCache.contains(this.itemId2)) {
                  this.itemImage = ImageCache.get(this.itemId2);
               } else if(!this.loadRequested) {
                  Game.getInstance().request_get_icon_materials((byte)0, (short)this.itemId2, (byte)-1);
                  this.loadRequested = true;
               }
            }

            // the icon may still be on its way from the server
            if(this.itemImage != null) {
               g.drawImage(this.itemImage, x, y, 33);
            }
         } else if(this.itemKind == 2 && EquipMenu.icons != null && EquipMenu.icons.length > 0 && EquipMenu.icons[0] != null) {
            int width = EquipMenu.icons[0].getWidth();
            // The offset steps by the width of the first sheet, e.g. width 16 and id 70 give
            // offset 1120, sheet 1, source y 96.
            int offset = this.itemId2 * width;
            // icons are packed in sheets 1024 pixels tall
            int sheet = offset / 1024;
            // An id past the loaded sheets draws nothing.
            if(sheet < EquipMenu.icons.length && EquipMenu.icons[sheet] != null) {
               GameUtil.drawImageRegion(g, EquipMenu.icons[sheet], 0, offset % 1024, 16, 16, 0, x, y, 33);
            }
         }
      }

   }

   /**
    * Alternates animFrame between 1 and 2 every 5 calls using the stateTick counter also used by
    * the idle cycle of types 11 and 12.
    */
   private void clampAngle() {
      ++this.stateTick;
      if(this.stateTick == 10) {
         this.stateTick = 0;
      }

      if(this.stateTick < 5) {
         this.animFrame = 1;
      } else {
         this.animFrame = 2;
      }

   }

   /**
    * Runs the base update first, then the per-type step below.
    */
   @Override
   public final void update() {
      super.update();
      switch(this.gunType) {
      case 11:
      case 12:
         // A dead unit holds frame 3 and skips all other logic.
         if(this.state == 5) {
            this.animFrame = 3;
         } else {
            // While tracking and not frozen, the unit steps toward targetX, passing true when the
            // target is to the right, then alternates frames; break skips the firing and idle
            // logic for that update.
            if(this.isTracking && !this.isFrozen) {
               if(this.targetX < this.posX && !this.inAir) {
                  this.move(false);
                  this.clampAngle();
                  break;
               }

               if(this.targetX > this.posX && !this.inAir) {
                  this.move(true);
                  this.clampAngle();
                  break;
               }

               // When x already matches, y snaps to targetY, only in state 0.
               if(this.targetX == this.posX && this.targetY != this.posY && this.state == 0 && !this.inAir) {
                  this.posY = this.targetY;
               }
            }

            // Only type 12 enters charging after firing, holding frame 4 until hasFired clears.
            if(this.hasFired) {
               if(this.gunType == 12) {
                  this.charging = true;
               }
            } else {
               this.charging = false;
            }

            if(this.charging) {
               this.animFrame = 4;
            } else {
               // Idle frames 0 and 1 alternate every 5 updates over a 10-update cycle.
               ++this.stateTick;
               if(this.stateTick == 10) {
                  this.stateTick = 0;
               }

               if(this.stateTick < 5) {
                  this.animFrame = 0;
               } else {
                  this.animFrame = 1;
               }
            }
         }
         break;
      case 13:
         // Dead units are fixed to one frame with stepIndex 2 and frameCount 1.
         if(this.state == 5) {
            this.stepIndex = 2;
            this.frameCount = 1;
            this.animFrame = 0;
         } else {
            // lastAimX climbs 2 per update to 0, e.g. -7 goes -5, -3, -1 and then 1 is clamped to
            // 0; lastAimY falls by 1 to 0.
            if(this.lastAimX < 0) {
               this.lastAimX += 2;
            }

            if(this.lastAimX > 0) {
               this.lastAimX = 0;
            }

            if(this.lastAimY > 0) {
               --this.lastAimY;
            }

            if(this.lastAimY < 0) {
               this.lastAimY = 0;
            }

            // bobOffset becomes 1 at tick 5 and 0 at tick 0, a 1 px bob over 10 updates; state 4
            // stops it and resets both values.
            if(this.state != 4) {
               ++this.bobTimer;
               if(this.bobTimer == 10) {
                  this.bobTimer = 0;
               }

               if(this.bobTimer == 5) {
                  this.bobOffset = 1;
               }

               if(this.bobTimer == 0) {
                  this.bobOffset = 0;
               }
            }

            if(this.state == 4) {
               this.bobTimer = 0;
               this.bobOffset = 0;
            }

            // Facing is chosen by comparing posX with score whenever stepIndex is non-zero.
            if(this.stepIndex != 0) {
               if(this.posX < this.score) {
                  this.facing = 2;
               } else {
                  this.facing = 0;
               }
            }
         }
         break;
      case 14:
         // Each stunned update lifts posY by fallDistance then shrinks it, so 18 + 17 + ... + 1 =
         // 171 px over 18 updates; then the stun ends, the distance resets to 18 and inAir
         // is set.
         if(this.isStunned) {
            this.posY -= this.fallDistance;
            --this.fallDistance;
            if(this.fallDistance == 0) {
               this.isStunned = false;
               this.fallDistance = 18;
               this.inAir = true;
            }
         }
         break;
      case 15:
         if(this.state != 4) {
            ++this.bobTimer;
            if(this.bobTimer == 10) {
               this.bobTimer = 0;
            }

            if(this.bobTimer == 5) {
               this.bobOffset = 1;
            }

            if(this.bobTimer == 0) {
               this.bobOffset = 0;
            }
         }

         // Unlike type 14 nothing resets at 0: fallDistance keeps dropping below zero, so the body
         // rises and then descends until isSolid reports contact.
         if(this.isStunned) {
            this.posY -= this.fallDistance;
            --this.fallDistance;
            if(this.fallDistance == 0) {
               this.inAir = true;
            }
         }

         // isInWater acts as a one-shot landing flag, consumed right below.
         if(this.isStunned && DataTable.isSolid(this.posX, this.posY)) {
            this.isInWater = true;
            this.fallDistance = 18;
            this.isStunned = false;
         }

         if(this.isInWater) {
            this.isInWater = false;

            // Landing throws 8 particles, 20 px apart on both sides; chargeTicks / 3 widens them,
            // e.g. chargeTicks 9 gives randomInt(7) and a vertical range from -11 to -8.
            for(int i = 0; i < 4; ++i) {
               GameState.effects.spawn(this.posX - i * 20, this.posY, GameUtil.randomInt(4 + this.chargeTicks / 3), GameUtil.randomInRange(-8 - this.chargeTicks / 3, -5 - this.chargeTicks / 3), (byte)3);
               GameState.effects.spawn(this.posX + i * 20, this.posY, GameUtil.randomInt(4 + this.chargeTicks / 3), GameUtil.randomInRange(-8 - this.chargeTicks / 3, -5 - this.chargeTicks / 3), (byte)3);
            }

            Camera.mode = 3;
         }
         break;
      case 16:
         // While aiming the unit follows its path at speed 10; otherwise, outside states 4 and 5,
         // it wobbles, and in those states the wobble is cleared.
         if(this.isAiming) {
            this.moveAlongPath(10);
         } else if(this.state != 4 && this.state != 5) {
            if(GameCanvas.frameCounter % 2 == 0) {
               // Every second frame wobbleX rises for 10 steps and falls for 10, and wobbleY falls
               // for 5 and rises for 5, tracing a small loop.
               ++this.wobbleTimer;
               if(this.wobbleTimer == 20) {
                  this.wobbleTimer = 0;
               }

               if(this.wobbleTimer < 10) {
                  this.wobbleX = ++this.wobbleX;
               } else {
                  this.wobbleX = --this.wobbleX;
               }

               ++this.wobbleStep;
               if(this.wobbleStep == 10) {
                  this.wobbleStep = 0;
               }

               if(this.wobbleStep < 5) {
                  --this.wobbleY;
               } else {
                  ++this.wobbleY;
               }
            }
         } else {
            this.wobbleX = 0;
            this.wobbleY = 0;
         }
         break;
      case 17:
         if(this.state == 5) {
            // A dead body sinks 1 px per update and spawns an effect every 5 frames within 50 px
            // sideways and 40 px above.
            ++this.posY;
            this.inAir = false;
            if(GameCanvas.frameCounter % 5 == 0) {
               new Effect(GameUtil.randomInRange(this.posX - 50, this.posX + 50), GameUtil.randomInRange(this.posY - 40, this.posY), 0);
            }
         }

         if(this.isAiming) {
            this.moveAlongPath(10);
            offsetY = 0;
            // During action 43 shakeY grows by 2 per update and the camera is centred that far
            // below the body.
            if(this.gunId == 43) {
               shakeY = (short)(shakeY + 2);
               GameState.camera.focus(this.posX, this.posY + shakeY);
            }
         } else {
            shakeY = 0;
            // Not aiming, the shared offset takes PlayerRoster.reserveIndex and the shake resets.
            offsetY = PlayerRoster.reserveIndex;
         }

         // parts attached to the balloon follow its position
         for(int i = 0; i < PlayerRoster.players.length; ++i) {
            if(PlayerRoster.players[i] != null) {
               if(PlayerRoster.players[i].state != 5) {
                  if(PlayerRoster.players[i].gunType == 18) {
                     // Each piece sits at a fixed offset from the body, e.g. a body at (100, 200)
                     // puts type 18 at (151, 210).
                     PlayerRoster.players[i].posX = this.posX + 51;
                     PlayerRoster.players[i].posY = this.posY + 10;
                  }

                  if(PlayerRoster.players[i].gunType == 19) {
                     PlayerRoster.players[i].posX = this.posX - 10;
                     PlayerRoster.players[i].posY = this.posY + 30;
                  }

                  if(PlayerRoster.players[i].gunType == 20) {
                     PlayerRoster.players[i].posX = this.posX - 60;
                     PlayerRoster.players[i].posY = this.posY - 13;
                  }
               }

               // Type 21 is repositioned even when dead, unlike types 18 to 20.
               if(PlayerRoster.players[i].gunType == 21) {
                  PlayerRoster.players[i].posX = this.posX + 53;
                  PlayerRoster.players[i].posY = this.posY - 24;
               }
            }
         }
         break;
      case 18:
      case 19:
      case 20:
      case 21:
      default:
         break;
      case 22:
         this.moveSpeed = 5;
         if(this.isAiming) {
            // While aiming spiderRow alternates 0 and 0, 1 and 1 over a 4-update cycle; state
            // 8 uses row 2 and death row 3.
            ++this.stateTick;
            if(this.stateTick == 4) {
               this.stateTick = 0;
            }

            if(this.stateTick >= 2) {
               this.spiderRow = 1;
            } else {
               this.spiderRow = 0;
            }
         } else if(this.state == 5) {
            this.spiderRow = 3;
         } else if(this.state == 8) {
            this.spiderRow = 2;
         } else {
            this.spiderRow = 0;
         }

         if(this.isAiming) {
            this.moveAlongPath(8);
         }

         if(this.isAttacking) {
            this.updateAttack();
         }
         break;
      case 23:
         // On map type 7, once the round has started, the box snaps into place and wakes the
         // thread waiting on the lock, on every update while both hold.
         if(RoomScene.mapType == 7 && PacketDispatcher.roundStarted) {
            this.fallY = this.posY;
            this.landed = true;
            synchronized(PacketDispatcher.lock) {
               PacketDispatcher.lock.notify();
            }
         }

         if(!this.landed) {
            // Speed grows by one each update, so after n updates the box has fallen n(n+1)/2 px,
            // e.g. 55 px after 10.
            ++this.fallSpeed2;
            this.fallY += this.fallSpeed2;
            GameState.camera.focus(this.posX, this.fallY);
            if(this.fallY > this.posY) {
               this.landed = true;
               this.fallY = this.posY;
               // Landing adds 2 to the clock bonus, zeroes syncCounter and sets syncPending.
               GameState.clock.seconds += 2;
               GameCanvas.syncCounter = 0;
               GameCanvas.syncPending = true;
            }
         }

         // effectSpawned makes the death effect appear once.
         if(this.state == 5 && !this.effectSpawned) {
            this.effectSpawned = true;
            new Effect(this.posX, this.posY, 1);
         }
         break;
      case 24:
         // Same round-start snap and notify as type 23, for the rising box.
         if(RoomScene.mapType == 7 && PacketDispatcher.roundStarted) {
            this.dropY = this.posY;
            this.reached = true;
            synchronized(PacketDispatcher.lock) {
               PacketDispatcher.lock.notify();
            }
         }

         if(!this.reached) {
            // The box rises 9 px per update with the camera following until it passes posY, then
            // snaps and grants the same bonuses as type 23.
            this.dropY -= 9;
            GameState.camera.focus(this.posX, this.dropY);
            if(this.dropY < this.posY) {
               this.reached = true;
               this.dropY = this.posY;
               GameState.clock.seconds += 2;
               GameCanvas.syncCounter = 0;
               GameCanvas.syncPending = true;
            }
         } else {
            // After arrival dropY moves 1 px per update and reverses when it passes 3 px either
            // side, so it swings between posY - 4 and posY + 4.
            if(this.bobUp) {
               --this.dropY;
            }

            if(this.bobDown) {
               ++this.dropY;
            }

            if(this.dropY < this.posY - 3) {
               this.bobDown = true;
               this.bobUp = false;
            }

            if(this.dropY > this.posY + 3) {
               this.bobDown = false;
               this.bobUp = true;
            }
         }

         if(this.state == 5 && !this.effectSpawned) {
            this.effectSpawned = true;
            new Effect(this.posX, this.posY, 1);
         }
         break;
      case 25:
      case 26:
         // Without a timer, idle frames 0 and 1 alternate every 5 updates and the action count is
         // reset.
         if(!this.hasTimer) {
            ++this.idleTick;
            if(this.idleTick == 10) {
               this.idleTick = 0;
            }

            this.idleFrame = this.idleTick < 5?0:1;
            this.actTick = 0;
         } else {
            // With a timer the action runs on a fixed count: frame 2 at 5, frame 3 and the pull at
            // 10, finish at 18.
            ++this.actTick;
            if(this.actTick == 5) {
               this.idleFrame = 2;
            }

            if(this.actTick == 10) {
               this.idleFrame = 3;
               // The target player is charged with direction 0 when facing 2 and 2 otherwise, and
               // an effect spawns at its position.
               PlayerRoster.players[this.pullTarget].startCharge(this.facing != 2?2:0);
               GameState.effects.spawn(PlayerRoster.players[this.pullTarget].posX, PlayerRoster.players[this.pullTarget].posY, (byte)22);
            }

            if(this.actTick == 18) {
               // Clearing hasTimer returns the unit to idle; the notify wakes the thread waiting
               // on the lock.
               this.hasTimer = false;
               synchronized(PacketDispatcher.lock) {
                  PacketDispatcher.lock.notify();
               }
            }
         }

         // Path following at speed 10 applies in both the idle and the timed branch.
         if(this.isAiming) {
            this.moveAlongPath(10);
         }
      }

   }
}
