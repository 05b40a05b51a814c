/*
 * Bundles a frame set with its image sheet; the id argument isn't stored.
 */
package game;

import javax.microedition.lcdui.Image;

public final class SpriteSetRef {
   public SpriteFrameSet frameSet;
   public Image image;

   public SpriteSetRef(short id, SpriteFrameSet frameSet, Image image) {
      this.frameSet = frameSet;
      this.image = image;
   }
}
