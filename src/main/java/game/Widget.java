/*
 * Base for drawable, updatable objects; register appends to the shared GameCanvas.sprites.
 */
package game;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {
    public abstract void render(Graphics g);

    public abstract void update();

    public void register() {
        GameCanvas.sprites.addElement(this);
    }
}
