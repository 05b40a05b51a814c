/*
 * Contract for objects that paint themselves at a point using an anchor value.
 */
package game;

import javax.microedition.lcdui.Graphics;

public interface Drawable {
	public void draw(Graphics g, int x, int y, int anchor);
}
