/*
 * Draws one frame of a sprite from one of two layouts chosen by the constructor. One is a vertical
 * strip of equal frames cut out by frame index. The other is a single image shown at frameCount
 * evenly spaced rotation angles. The stripped flag marks the rotation layout, and drawFrame
 * branches on it. Rotations off the four axis angles are rendered once into rotatedFrames.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Sprite drawn either from a vertical frame strip or as rotations of one image. */
public final class AnimatedSprite {
    private Image image;
    private int frameWidth;
    private int frameHeight;
    public int frameCount;
    private Image[] rotatedFrames;
    private boolean stripped;

    public AnimatedSprite(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // Frame count is how many whole frames fit down the strip. For example, a 96 px tall image
        // with 16 px frames gives 6, and any leftover pixels are ignored.
        this.frameCount = image.getHeight() / frameHeight;
        this.stripped = false;
    }

    /**
     * frameCount must be positive because it divides 360. The whole image is the size of one
     * frame.
     */
    public AnimatedSprite(Image atlas, int frameCount) {
        this.image = atlas;
        this.frameWidth = atlas.getWidth();
        this.frameHeight = atlas.getHeight();
        this.frameCount = frameCount;

        rotatedFrames = new Image[frameCount];
        stripped = true;

        // Integer step, so 8 frames give 45 degrees and 7 frames give 51, with the angles only
        // roughly spanning the circle.
        int step = 360 / frameCount;
        // Starting at 1 skips angle 0, so rotatedFrames[0] and the axis-angle slots stay null.
        // drawFrame never reads them, because it sends those angles down other branches.
        for (int i = 1; i < frameCount; i++) {
            int angle = i * step;
            // The four axis angles are drawn as transforms of the base image.
            if (angle == 0 || angle == 90 || angle == 180 || angle == 270) continue;
            rotatedFrames[i] = GameCanvas.drawRotatedImage(atlas, i * step, null,
                    -1, -1, false);
        }
    }

    public final void drawCell(Graphics g, int frame, int x, int y, int row, int framesPerRow) {
        // Cells are squares whose side is the image width, stacked vertically at index row *
        // framesPerRow + frame. For example, row 1 with 4 per row, frame 2 and width 24 reads
        // source y 144.
        GameUtil.drawImageRegion(g, image, 0, (row * framesPerRow + frame) * image.getWidth(),
            image.getWidth(), image.getWidth(), 0, x, y, 3);
    }

    public final void drawFrame(int frame, int x, int y, int flip, int anchor, Graphics g) {
        if (!stripped) {
            // An out-of-range frame draws nothing instead of reading past the strip.
            if (frame >= 0 && frame < frameCount) {
                GameUtil.drawImageRegion(g, image, 0, frame * frameHeight,
                        frameWidth, frameHeight, flip, x, y, anchor);
            }
            return;
        }
        if (frame < 0 || frame >= frameCount) return;
        // Recomputes the angle the constructor used, so each branch matches the slot that was or
        // wasn't filled.
        int angle = frame * (360 / frameCount);
        if (angle == 0) {
            // Uses the fixed Graphics anchor 3 (HCENTER | VCENTER) rather than the anchor
            // argument.
            g.drawImage(image, x, y, 3);
        } else if (angle == 90) {
            GameUtil.drawImageRegion(g, image, 0, 0, frameWidth, frameHeight, 5, x, y, anchor);
        } else if (angle == 270) {
            GameUtil.drawImageRegion(g, image, 0, 0, frameWidth, frameHeight, 6, x, y, anchor);
        } else if (angle == 180) {
            GameUtil.drawImageRegion(g, image, 0, 0, frameWidth, frameHeight, 3, x, y, anchor);
        } else {
            GameUtil.drawImageRegion(g, rotatedFrames[frame], 0, 0, frameWidth, frameHeight,
                    flip, x, y, anchor);
        }
    }
}
