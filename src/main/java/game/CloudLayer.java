/*
 * The cloud layer that the menu screens and the login screen paint just after Backdrop: four
 * clouds drifting right across the top of the screen and wrapping around. The login intro also
 * draws the two cloud images itself. Everything is static.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CloudLayer {
    public static Image[] images = new Image[2];
    private static int[] xs = { 0, 70, 150, 220 };
    private static int[] ys = { 20, 55, 35, 70 };
    private static int step;

    /**
     * Moves each cloud one pixel every second frame, the lower ones more slowly.
     */
    public static void update() {
        ++CloudLayer.step;
        for (int i = 0; i < CloudLayer.xs.length; ++i) {
            if (CloudLayer.step % (2 + (i & 1)) == 0) {
                move(i, 1);
            }
        }
    }

    /**
     * The extra push of the login intro.
     */
    public static void drift() {
        for (int i = 0; i < CloudLayer.xs.length; ++i) {
            move(i, 1);
        }
    }

    private static void move(int i, int dx) {
        CloudLayer.xs[i] += dx;
        if (CloudLayer.xs[i] > GameCanvas.screenWidth) {
            CloudLayer.xs[i] = -((CloudLayer.images[i % 2] != null) ? CloudLayer.images[i % 2].getWidth() : 60);
        }
    }

    public static void paint(Graphics g) {
        for (int i = 0; i < CloudLayer.xs.length; ++i) {
            if (CloudLayer.images[i % 2] != null) {
                g.drawImage(CloudLayer.images[i % 2], CloudLayer.xs[i], CloudLayer.ys[i], 0);
            }
        }
    }

    // ItemListScreen calls paint under this name.
    public static void draw(Graphics g) {
        paint(g);
    }

    static {
        try {
            CloudLayer.images[0] = Image.createImage("/bg/cloud0.png");
            CloudLayer.images[1] = Image.createImage("/bg/cloud1.png");
        } catch (Exception e) {
        }
    }
}
