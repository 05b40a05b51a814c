/*
 * Re-shows the shared game menu instance by calling its onShow handler.
 */
package game;

final class BackToLobbyCommand implements Task {
	@Override
	public final void execute() {
		GameMenu.instance.onShow();
	}
}
