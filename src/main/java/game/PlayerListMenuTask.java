/*
 * Builds a list menu of the other players in the room. Each entry selects its player through
 * SelectItemCommand.
 */
package game;

import java.util.Vector;

final class PlayerListMenuTask implements Task
{
	private BuildPlayerMenuAction screen;
	
	PlayerListMenuTask(BuildPlayerMenuAction holder)
	{
		screen = holder;
	}
	
	@Override
	public final void execute()
	{
		RoomScene room = screen.room;
		Vector menu = new Vector();
		for (int i = 0; i < room.slots.size(); i++)
		{
			PlayerProfile player = (PlayerProfile) room.slots
					.elementAt(i);
			// Skips the local player's own slot and any empty slot marked with slotId -1. The menu
			// is shown even when no entries remain.
			if (player.slotId != TerrainMidlet.player.slotId
					&& player.slotId != -1)
				menu.addElement(new MenuItem(player.name,
						new SelectItemCommand(player)));
		}
		
		GameCanvas.listMenu.layout(menu, 0);
	}
}
