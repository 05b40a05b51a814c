/*
 * Opens the item for the given screen through ItemListScreen.openItem.
 */
package game;

final class ClearStateTaskB implements Task
{
	private ItemListScreen screen;
	
	ClearStateTaskB(ItemListScreen packscreen)
	{
		screen = packscreen;
	}
	
	@Override
	public final void execute()
	{
		ItemListScreen.openItem(screen);
	}
}
