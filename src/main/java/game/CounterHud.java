/*
 * Heads-up counter sprite for the top-right corner: a rounded box holding an icon with the count
 * beside it, always placed in screen coordinates.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CounterHud extends Widget {
    public static Image[] digitImages;
    public int count;

    public CounterHud() {
        if (digitImages == null) {
            digitImages = new Image[2];
        }

        // Each construction refills the shared static array from GameState.msgImages, so those
        // images must already be loaded; only the first one is drawn.
        digitImages[0] = GameState.msgImages[0];
        digitImages[1] = GameState.msgImages[1];
    }

    @Override
    public final void render(Graphics g) {
        // Undoes any camera translation so the box sits at fixed screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(14279153);
        g.fillRoundRect(GameCanvas.screenWidth - 60, 5, 34, 20, 6, 6);
        g.setColor(4682453);
        g.fillRect(GameCanvas.screenWidth - 60 + 2, 7, 30, 16);
        g.drawImage(digitImages[0], GameCanvas.screenWidth - 60 + 4, 9, 0);
        Fonts.labelFont.drawString(g, String.valueOf(this.count), GameCanvas.screenWidth - 60 + 28, 9, 2);
    }

    @Override
    public final void update() {
    }

    /**
     * Puts the counter on screen after its count changed; it is added to the sprites only once.
     */
    public final void refresh() {
        if (!GameCanvas.sprites.contains(this)) {
            this.register();
        }
    }
}
