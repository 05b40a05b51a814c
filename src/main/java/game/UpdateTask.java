/*
 * Calls returnToParent on the StatScreen given at construction.
 */
package game;

final class UpdateTask implements Task
{
	private StatScreen screen;
	
	UpdateTask(StatScreen screen)
	{
		this.screen = screen;
	}
	
	@Override
	public final void execute()
	{
		screen.returnToParent();
	}
}
