/*
 * Clears the menu's returnToMenu flag before closing it with close(false).
 */
package game;

final class ResetFlagTask implements Task
{
	private GameMenu	screen;
	
	ResetFlagTask(GameMenu menu)
	{
		screen = menu;
	}
	
	@Override
	public final void execute()
	{
		screen.returnToMenu = false;
		screen.close(false);
	}
}
