/*
 * Opens the popup menu with two entries, one showing the screen's history and one leaving the
 * room; both commands hold this object to reach the screen.
 */
package game;

import java.util.Vector;

public class GameMenuCommand implements Task {
	final MainMenu screen;

	public GameMenuCommand(MainMenu screen) {
		this.screen = screen;
	}

	@Override
	public void execute() {
		Vector vector = new Vector();
		vector.addElement(new MenuItem("L\u1ecaCH S\u1eec B\u1ea6U CUA", new ShowHistoryCommand(this)));
		vector.addElement(new MenuItem("R\u1eddi ph\u00f2ng", new LeaveRoomCommand(this)));
		GameCanvas.popupMenu.show(vector);
	}
}
