/*
 * Opens the game screen's menu only when Lobby reports it is ready; otherwise it does nothing.
 */
package game;

final class LobbyTask implements Task
{
	private GameState screen;
	
	LobbyTask(GameState packgamescreen)
	{
		screen = packgamescreen;
	}
	
	@Override
	public final void execute()
	{
		if (Lobby.isReady())
			GameState.openMenu(screen);
	}
}
