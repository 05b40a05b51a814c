/*
 * Clears the menu's returnToMenu flag before closing it with close(false).
 */
package game;

final class ResetFlagTask implements Task
{
	private GameMenu	screen;
	
	ResetFlagTask(GameMenu gamemenu)
	{
		screen = gamemenu;
	}
	
	@Override
	public final void execute()
	{
		screen.returnToMenu = false;
		screen.close(false);
	}
}
