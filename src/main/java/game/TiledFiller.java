/*
 * Fills a rectangle by repeating one shared image on a 120 by 40 pixel grid. The fill is clipped
 * to both the rectangle and the caller's existing clip, and that clip is restored before
 * returning.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TiledFiller {
	private static Image tileImage = GameState.transparentImage;
	
	public static void fillTiled(Graphics g, int x, int y, int width, int height) {
		// Save clip
		int origClipX = g.getClipX();
		int origClipY = g.getClipY();
		int origClipWidth = g.getClipWidth();
		int origClipHeight = g.getClipHeight();
		
		// Clamp to the current clip
		int clipX = Math.max(x, origClipX);
		int clipY = Math.max(y, origClipY);
		// The area drawn is where the request and the current clip overlap; for x 10, width 300
		// and a clip spanning 0 to 240, this gives 240 - 10 = 230.
		int clipWidth = Math.min(x + width, origClipX + origClipWidth) - clipX;
		int clipHeight = Math.min(y + height, origClipY + origClipHeight) - clipY;
		
		// Sanity check
		if(clipWidth <= 0 || clipHeight <= 0) {
			return;
		}
		
		// Set the tiled clip area
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		
		// Draw all required tiles
		for(int _x = 0; _x < (width / 120) + 1; ++_x) {
			for(int _y = 0; _y < (height / 40) + 1; ++_y) {
				g.drawImage(tileImage, x + _x * 120, y + _y * 40, 0);
			}
		}
		
		// Restore clip
		g.setClip(origClipX, origClipY, origClipWidth, origClipHeight);
	}
}
