/*
 * Opens the game screen's item menu only while it is still the local player's turn; otherwise it
 * does nothing.
 */
package game;

final class LobbyTask implements Task
{
	private GameState screen;
	
	LobbyTask(GameState screen)
	{
		this.screen = screen;
	}
	
	@Override
	public final void execute()
	{
		if (PlayerRoster.isLocalTurn())
			GameState.openMenu(screen);
	}
}
