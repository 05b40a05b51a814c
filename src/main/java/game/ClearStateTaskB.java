/*
 * Opens the item for the given screen through ItemListScreen.openItem.
 */
package game;

final class ClearStateTaskB implements Task
{
	private ItemListScreen screen;
	
	ClearStateTaskB(ItemListScreen screen)
	{
		this.screen = screen;
	}
	
	@Override
	public final void execute()
	{
		ItemListScreen.openItem(screen);
	}
}
