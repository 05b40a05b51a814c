/*
 * Draws a vertical column of animated sprite frames that rises from the bottom of the screen and
 * is shifted by the camera. Neighbouring rows are out of phase, so the column ripples.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ReelStrip {
    private int x;
    public int life;
    public static Image sprite;
    private AnimatedSprite sprite2;
    private int rowCount;
    private int[] frames;
    private int rowHeight = 20;

    public ReelStrip(int x) {
    	this.x = x - 10;
    	
        this.life = 3;
        // Enough 20-pixel rows to cover the screen plus two more; a 320-pixel screen gives 18.
        this.rowCount = GameCanvas.screenHeight / rowHeight + 2;
        frames = new int[rowCount];
        
        this.sprite2 = new AnimatedSprite(ReelStrip.sprite, 40, 32);
        
        for(int i = 0; i < rowCount; ++i) {
            // Starting phases cycle 0, 1, 2 down the column.
            frames[i] = i % 3;
        }

    }

    public final void draw(Graphics g) {
        if(this.sprite2 != null) {
        	for(int i = 0; i < rowCount; i++) {
	        	sprite2.drawFrame(frames[i], x, GameCanvas.screenHeight + Camera.offsetY - i * rowHeight, 0, 3, g);
        	}
        }
    }

    public final void update() {
        if(this.life < 0) {
            // Once life drops below zero, the strip removes itself from the shared ChatBox.reels
            // list.
            ChatBox.reels.removeElement(this);
        }

        // Frames advance on every second game frame and wrap from 2 back to 0.
        if(GameCanvas.frameCounter % 2 == 0) {
            for(int i = 0; i < rowCount; ++i) {
                ++frames[i];
                
                if(frames[i] > 2)
                    frames[i] = 0;
            }
        }

    }
}
