/*
 * Forwards to onBack on the GameMenu given at construction.
 */
package game;

final class RefreshTask implements Task
{
	private GameMenu	screen;
	
	RefreshTask(GameMenu gamemenu)
	{
		screen = gamemenu;
	}
	
	@Override
	public final void execute()
	{
		screen.onBack();
	}
}
