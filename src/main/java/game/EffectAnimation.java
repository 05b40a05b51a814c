/*
 * Loops the frame sequence of an effect held in EffectCache. If the effect isn't registered when
 * the object is built, it asks Game to send it. advanceFrame then retries loading until the effect
 * appears, and draw does nothing before that. Each sequence step names a frame definition that
 * lists part kinds, offsets and flip flags; the parts are found by kind and drawn from the sheet.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EffectAnimation {
   private short id;
   private Image image;
   private SpriteFrameSet frameSet;
   private int frameIndex;
   private boolean loaded;

   public EffectAnimation(short id) {
      this.id = id;
      if (!EffectCache.isRegistered(id)) {
         Game.getInstance().request_buy_city_item(id);
      } else {
         this.load(id);
      }
   }

   private void load(short effectId) {
      this.image = EffectCache.getEffectImage(effectId);
      this.frameSet = EffectCache.getEffect(effectId);
      this.loaded = true;
   }

   /**
    * Wraps to 0 after the last step.
    */
   public final void advanceFrame() {
      if (this.loaded) {
         ++this.frameIndex;
         if (this.frameIndex >= this.frameSet.sequence.length) {
            this.frameIndex = 0;
         }
      } else if (EffectCache.isRegistered(this.id)) {
         this.load(this.id);
      }

   }

   public final void draw(Graphics g, int x, int y, int facing) {
      if (this.loaded) {
         int frame = this.frameIndex;
         Image sheet = this.image;
         SpriteFrameSet frames;
         if ((frames = this.frameSet) != null && sheet != null) {
            // Negative or out-of-range frame numbers draw nothing.
            if (frame >= 0) {
               if (frame >= frames.sequence.length) {
                  return;
               }

               short frameId;
               if ((frameId = frames.sequence[frame]) >= 0) {
                  if (frameId >= frames.frameDefs.length) {
                     return;
                  }

                  MapData frameDef = frames.frameDefs[frameId];

                  for(int i = 0; i < frameDef.partKinds.length; ++i) {
                     byte partKind = frameDef.partKinds[i];
                     StateRecord part = null;

                     // Uses the first part definition whose kind matches.
                     for(int partIndex = 0; partIndex < frames.partDefs.length; ++partIndex) {
                        if (frames.partDefs[partIndex].kind == partKind) {
                           part = frames.partDefs[partIndex];
                           break;
                        }
                     }

                     if (part != null) {
                        int offsetX = frameDef.partX[i];
                        short offsetY = frameDef.partY[i];
                        byte transform = frameDef.flipped[i] ? (byte)2 : 0;
                        // facing 0 mirrors the part horizontally
                        if (facing == 0) {
                           // Mirroring inverts the flip and reflects the offset around part.width. For
                           // example, an offset of 4 with part.width 10 becomes −14.
                           if (transform == 2) {
                              transform = 0;
                              offsetX = -(offsetX + part.width);
                           } else {
                              transform = 2;
                              offsetX = -(offsetX + part.width);
                           }
                        }

                        GameUtil.drawImageRegion(g, sheet, part.srcX, part.srcY, part.width, part.height, transform, x + offsetX, y + offsetY, 0);
                     }
                  }

               }
            }
         }
      }
   }

   public final short getId() {
      return this.id;
   }
}
