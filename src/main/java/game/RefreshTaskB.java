/*
 * Shows the holder's parent screen again by calling its onShow.
 */
package game;

final class RefreshTaskB implements Task
{
	private NoticeScreen screen;
	
	RefreshTaskB(NoticeScreen screen)
	{
		this.screen = screen;
	}
	
	@Override
	public final void execute()
	{
		screen.parent.onShow();
	}
}
