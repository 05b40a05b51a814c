/*
 * Shows the history of the screen held by the owning menu command.
 */
package game;

class ShowHistoryCommand implements Task {
	final GameMenuCommand menu;

	ShowHistoryCommand(GameMenuCommand menu) {
		this.menu = menu;
	}

	@Override
	public void execute() {
		menu.screen.showHistory();
	}
}
