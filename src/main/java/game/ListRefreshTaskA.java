/*
 * Switches the owner's active list to its second list; ListRefreshTaskB switches it back to the
 * first.
 */
package game;

final class ListRefreshTaskA implements Task
{
	private LobbyScreenHolder screen;
	
	ListRefreshTaskA(LobbyScreenHolder screen)
	{
		this.screen = screen;
	}
	
	@Override
	public final void execute()
	{
		screen.owner.activeList = screen.owner.secondList;
	}
}
