/*
 * Cancel callback for the trade quantity prompt; it only hides the input screen.
 */
package game;

class DismissTask implements Task
{
	final QuantityPromptTask screen;
	
	DismissTask(QuantityPromptTask packtradescreen)
	{
		screen = packtradescreen;
	}
	
	@Override
	public final void execute()
	{
		GameCanvas.activeScreen = null;
	}
}
