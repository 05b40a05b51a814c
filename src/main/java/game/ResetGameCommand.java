/*
 * Resets the menu step and replay flag, sends mode 1, then re-shows the game menu.
 */
package game;

final class ResetGameCommand implements Task {
	@Override
	public final void execute() {
		GameState.menuStep = 0;
		GameState.isReplay = false;
		Game.getInstance().sendMode((byte) 1);
		GameMenu.instance.onShow();
	}
}
