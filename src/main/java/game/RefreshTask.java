/*
 * Forwards to onBack on the GameMenu given at construction.
 */
package game;

final class RefreshTask implements Task
{
	private GameMenu	screen;
	
	RefreshTask(GameMenu menu)
	{
		screen = menu;
	}
	
	@Override
	public final void execute()
	{
		screen.onBack();
	}
}
