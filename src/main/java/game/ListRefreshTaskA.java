/*
 * Switches the owner's active list to its second list; ListRefreshTaskB switches it back to the
 * first.
 */
package game;

final class ListRefreshTaskA implements Task
{
	private LobbyScreenHolder menu;
	
	ListRefreshTaskA(LobbyScreenHolder menu)
	{
		this.menu = menu;
	}
	
	@Override
	public final void execute()
	{
		menu.owner.activeList = menu.owner.secondList;
	}
}
