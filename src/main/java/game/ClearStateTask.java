/*
 * Leaves the current item in ItemListScreen and then clears the screen's flinging flag.
 */
package game;

final class ClearStateTask implements Task
{
	private ItemListScreen screen;
	
	ClearStateTask(ItemListScreen screen)
	{
		this.screen = screen;
	}
	
	@Override
	public final void execute()
	{
		ItemListScreen.exitItem();
		screen.flinging = false;
	}
}
