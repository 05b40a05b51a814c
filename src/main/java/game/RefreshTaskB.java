/*
 * Shows the holder's parent screen again by calling its onShow.
 */
package game;

final class RefreshTaskB implements Task
{
	private NoticeScreen screen;
	
	RefreshTaskB(NoticeScreen packitemholder)
	{
		screen = packitemholder;
	}
	
	@Override
	public final void execute()
	{
		screen.parent.onShow();
	}
}
