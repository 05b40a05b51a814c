/*
 * Cancel callback for the shop quantity input; it only hides the input screen.
 */
package game;

class DismissTaskB implements Task
{
	final BuyQuantityTask screen;
	
	DismissTaskB(BuyQuantityTask packitemmenuscreen)
	{
		screen = packitemmenuscreen;
	}
	
	@Override
	public final void execute()
	{
		GameCanvas.activeScreen = null;
	}
}
