/*
 * The shared background painter: the sky and hills behind the menus and the login screen, the
 * ground drawn in front of the clouds, and the images the intro and the splash screen draw
 * (SplashScreen fades splashImage and then drops it). On the match side it keeps the weather of
 * the loaded map (mode: 2 snow, 10 rain), set by DataTable when a map loads, and draws the map's
 * overlay image. Everything is static.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Backdrop {
    /**
     * Four 71x51 frames stacked vertically.
     */
    public static Image splashImage;
    public static Image balloonImage;
    public static Image islandImage;
    public static Image basketImage;
    public static Image sparkImage;
    public static Image pillarImage;
    /**
     * Weather of the loaded map: 2 snow, 10 rain, anything else none.
     */
    public static int mode;
    private static int frame;

    /**
     * Sky and distant hills over the whole screen.
     */
    public static void paint(Graphics g) {
        g.setColor(6606845);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0xFFF2A0);
        g.fillArc(GameCanvas.screenWidth - 60, 20 + (Backdrop.frame >> 4) % 2, 36, 36, 0, 360);
        g.setColor(0x7FB069);
        int w = GameCanvas.screenWidth / 3;
        for (int i = -1; i < 4; ++i) {
            g.fillArc(i * w, GameCanvas.screenHeight - 110, w * 2, 120, 0, 180);
        }
    }

    /**
     * The ground strip at the bottom, drawn in front of the clouds.
     */
    public static void paintForeground(Graphics g) {
        g.setColor(0x4E9A2E);
        g.fillRect(0, GameCanvas.screenHeight - 40, GameCanvas.screenWidth, 40);
        g.setColor(0x8B5A2B);
        g.fillRect(0, GameCanvas.screenHeight - 20, GameCanvas.screenWidth, 20);
    }

    // The screens call the same two paints under these names.
    public static void draw(Graphics g) {
        paint(g);
    }

    public static void drawBackground(Graphics g) {
        paint(g);
    }

    public static void paintBackground(Graphics g) {
        paint(g);
    }

    public static void drawBackdrop(Graphics g) {
        paint(g);
    }

    public static void drawScenery(Graphics g) {
        paintForeground(g);
    }

    public static void update() {
        ++Backdrop.frame;
    }

    /**
     * The low-graphics match start (gameMode 2): no weather.
     */
    public static void reset() {
        Backdrop.mode = 0;
    }

    /**
     * Draws the map's overlay image over the view.
     */
    public static void draw(Image image, Graphics g) {
        if (image != null) {
            g.drawImage(image, Camera.offsetX, Camera.offsetY, 0);
        }
    }

    private static Image load(String name) {
        try {
            return Image.createImage(name);
        } catch (Exception e) {
            return null;
        }
    }

    static {
        Backdrop.splashImage = load("/splash.png");
        Backdrop.balloonImage = load("/bg/balloon.png");
        Backdrop.islandImage = load("/bg/island.png");
        Backdrop.basketImage = load("/bg/basket.png");
        Backdrop.sparkImage = load("/bg/spark.png");
        Backdrop.pillarImage = load("/bg/pillar.png");
    }
}
