/*
 * Clears the dialog, then shows the game menu again when no item list exists, and the current item
 * list otherwise.
 */
package game;

final class BackTask implements Task
{
	@Override
	public final void execute()
	{
		GameCanvas.clearDialog();
		if (ItemListScreen.items == null)
		{
			GameMenu.instance.onShow();
			return;
		}
		else
		{
			ItemListScreen.current.onShow();
			return;
		}
	}
}
