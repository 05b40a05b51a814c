/*
 * Points the owner's active list back at its first list; ListRefreshTaskA selects the second.
 */
package game;

final class ListRefreshTaskB implements Task
{
	private LobbyScreenHolder	screen;
	
	ListRefreshTaskB(LobbyScreenHolder screen)
	{
		this.screen = screen;
	}
	
	@Override
	public final void execute()
	{
		screen.owner.activeList = screen.owner.firstList;
	}
}
