/*
 * Builds a list menu from the room's slots, where each entry shows the name of one slot and opens
 * that slot's status when chosen.
 */
package game;

import java.util.Vector;

final class BuildListMenuCommand implements Task {
	private RoomScene room;

	BuildListMenuCommand(RoomScene room) {
		this.room = room;
	}

	@Override
	public final void execute() {
		Vector vector = new Vector();
		for (int i = 0; i < room.slots.size(); i++) {
			PlayerProfile slot = (PlayerProfile) room.slots.elementAt(i);
			// The player's own slot and slots with id -1 are skipped, so neither appears in the
			// list.
			if (slot.slotId == TerrainMidlet.player.slotId || slot.slotId == -1) {
				continue;
			}
			vector.addElement(new MenuItem(slot.name, new SelectItemCommand(slot)));
		}
		GameCanvas.listMenu.layout(vector, 0);
	}
}
