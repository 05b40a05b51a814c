/*
 * Shows the shared GameMenu instance again by calling its onShow.
 */
package game;

final class BackgroundTickTask implements Task
{
	@Override
	public final void execute()
	{
		GameMenu.instance.onShow();
	}
}
