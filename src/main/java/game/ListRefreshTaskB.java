/*
 * Points the owner's active list back at its first list; ListRefreshTaskA selects the second.
 */
package game;

final class ListRefreshTaskB implements Task
{
	private LobbyScreenHolder	menu;
	
	ListRefreshTaskB(LobbyScreenHolder menu)
	{
		this.menu = menu;
	}
	
	@Override
	public final void execute()
	{
		menu.owner.activeList = menu.owner.firstList;
	}
}
