/*
 * Handles the commands of a chat text box. Only a command labelled "OK" passes the typed text to
 * the owning panel. Every command, including a cancel, returns the display to the shared chat
 * canvas in full-screen mode.
 */
package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class TextInputListener implements CommandListener {
	private ChatPanel owner;
	private final TextBox textBox;

    TextInputListener(ChatPanel owner, TextBox textBox) {
    	// Set the owner
    	this.owner = owner;
    	
    	this.textBox = textBox;
    }
	
	public final void commandAction(Command command, Displayable displayable) {
		if (command.getLabel().equals( "OK")) {
			owner.sendText( textBox.getString());
		}
		
		// Set new displayable
		Display.getDisplay(TerrainMidlet.instance).setCurrent(TerrainMidlet.canvas);
		TerrainMidlet.canvas.setFullScreenMode(true);
	}
}
