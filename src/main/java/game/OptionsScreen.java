/*
 * Scrolling ticker that shows queued text lines one at a time across the top 50 pixels, moving 2
 * pixels left per update. register adds it to GameCanvas.sprites only if no OptionsScreen is
 * already there, and it removes itself once its queue is empty.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class OptionsScreen extends Widget {
    private Vector lines = new Vector();
    private int x;
    private int minX;

    @Override
    public final void register() {
        boolean alreadyRegistered = false;

        for(int i = 0; i < GameCanvas.sprites.size(); ++i) {
            if(GameCanvas.sprites.elementAt(i) instanceof OptionsScreen) {
                alreadyRegistered = true;
                break;
            }
        }

        if(!alreadyRegistered) {
            super.register();
        }

    }

    public final void addLine(String line) {
        if(this.lines.size() == 0) {
        	// minX is the negative width of the line on screen, so that line has fully left once x
        	// drops below it; only the first line sets it here.
        	this.minX = -Fonts.bodyFont.stringWidth(line);
        }

        this.lines.addElement(line);
        if(this.lines.size() == 1) {
        	// The first queued line starts at the right edge, and later lines wait their turn.
        	this.x = GameCanvas.screenWidth;
        }

    }

    @Override
    public final void update() {
    	this.x -= 2;
        if(this.x < this.minX) {
            // The next line restarts from the right edge, with its own width as the new limit.
            this.x = GameCanvas.screenWidth;
            this.lines.removeElementAt(0);
            if(this.lines.size() <= 0) {
                GameCanvas.sprites.removeElement(this);
                return;
            }

            this.minX = -Fonts.bodyFont.stringWidth((String)this.lines.elementAt(0));
        }

    }

    @Override
    public final void render(Graphics g) {
        // Resets any translate and clip left by other drawing before limiting output to the top
        // strip.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setClip(0, 0, GameCanvas.screenWidth, 50);
        g.translate(x, 0);
        String text = (String)this.lines.elementAt(0);
        
        // On the game screen the text is drawn 20 pixels down rather than 2.
        if(GameCanvas.sceneManager != GameState.instance) {
            Fonts.bodyFont.drawString(g, text, 10, 2, 0);
        } else {
            Fonts.bodyFont.drawString(g, text, 10, 20, 0);
        }

    }
}
