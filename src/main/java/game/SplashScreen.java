/*
 * Paints a full-screen splash that fades a logo in and out by stepping through four 51-pixel-high
 * frames of one image, then hands control to the login screen. The first update initializes the
 * game objects, and update must then run every frame until frameCount reaches 55.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class SplashScreen extends BaseScreen {
	public static SplashScreen instance = new SplashScreen();
	private int frameCount = 0;
	private boolean firstFrame = true;
	private int fadeStep = 0;
	private boolean visible;

    @Override
    public final void paint(Graphics g) {
    	g.setColor(7852799);
    	g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    	
    	if(visible) {
            GameUtil.drawImageRegion(g, Backdrop.splashImage, 0, ((this.fadeStep) * 51), 71, 51, 0, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
    	}
    }

    @Override
    public final void update() {
    	if(visible) {
	    	// For the first 50 counts the frame rises by one per update up to 3; after that it
	    	// falls by one per update, and the logo is hidden once it would go below 0.
	    	if(frameCount < 50) {
	        	fadeStep++;
	        	
	        	if(fadeStep > 3)
	        		fadeStep = 3;
	    	} else {
	        	fadeStep--;
	        	
	        	if(fadeStep < 0) {
	        		fadeStep = 0;
	            	visible = false;
	        	}
	    	}
    	}
    	
    	if(firstFrame) {
    		GameCanvas.initGameObjects();
    		firstFrame = false;
    		visible = true;
    	} else {
	    	// Frees the splash image and clears the singleton, returning before the count grows
	    	// again.
	    	if(frameCount == 55) {
	    		Backdrop.splashImage = null;
	    		LoginScreen.instance.onShow();
	    		SplashScreen.instance = null;
	    		return;
	    	}
    	}
    	
    	frameCount++;
    }
}
