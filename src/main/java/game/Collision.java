/*
 * Static helpers shared by the gunners and the shots: the halo image drawn under special gunners
 * and the dominant direction between two points.
 */
package game;

import javax.microedition.lcdui.Image;

public final class Collision {
    /**
     * Four 41x47 frames stacked vertically; Gunner copies it when its class is initialized.
     */
    public static Image selectImage;

    /**
     * The dominant direction from (x1, y1) to (x2, y2): 0 left, 1 right, 2 up, 3 down. A move
     * that is at least as wide as it is tall counts as horizontal.
     */
    public static int direction(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        if (Math.abs(dx) >= Math.abs(dy)) {
            return dx < 0 ? 0 : 1;
        }
        return dy < 0 ? 2 : 3;
    }

    static {
        try {
            Collision.selectImage = Image.createImage("/effect/select.png");
        } catch (Exception e) {
        }
    }
}
