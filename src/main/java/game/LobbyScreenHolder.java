/*
 * Menu of the room's invite list (PlayerListScreen over RoomScene): its two entries switch the list
 * shown between the friends (firstList, reply 29) and the free players of the lobby (secondList,
 * reply 78), both of which can be invited.
 */
package game;

import java.util.Vector;

final class LobbyScreenHolder implements Task
{
	final PlayerListScreen owner;

	LobbyScreenHolder(PlayerListScreen owner)
	{
		this.owner = owner;
	}

	@Override
	public final void execute()
	{
		Vector menu = new Vector();
		menu.addElement(new MenuItem("B\u1ea1n b\u00e8", new ListRefreshTaskB(this)));
		menu.addElement(new MenuItem("Ng\u01b0\u1eddi ch\u01a1i", new ListRefreshTaskA(this)));
		GameCanvas.listMenu.layout(menu, 0);
	}
}
