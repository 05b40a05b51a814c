/*
 * Asks the game to send a disconnect when picked from the room popup menu.
 */
package game;

class LeaveRoomCommand implements Task {
	final GameMenuCommand menu;

	LeaveRoomCommand(GameMenuCommand menu) {
		this.menu = menu;
	}

	@Override
	public void execute() {
		Game.getInstance().sendDisconnect();
	}
}
