/*
 * The room's "Menu" key: lists the room's buttons that have no soft key of their own. The host
 * (the room's host id is the local player's) also gets the map choice and the room settings
 * (OpenMainMenuAction: bet, find a friend, team size, contribution).
 */
package game;

import java.util.Vector;

final class BuildPlayerMenuAction implements Task {

    final RoomScene room;

    BuildPlayerMenuAction(RoomScene room) {
        this.room = room;
    }

    @Override
    public final void execute() {
        Vector vector = new Vector();
        if (RoomScene.hostIdOf(this.room) == TerrainMidlet.player.slotId) {
            vector.addElement(RoomScene.mapButtonOf(this.room));
            vector.addElement(new MenuItem(Strings.settingsTitle(), new OpenMainMenuAction(this)));
        }
        vector.addElement(RoomScene.playersButtonOf(this.room));
        vector.addElement(RoomScene.inviteButtonOf(this.room));
        vector.addElement(RoomScene.changeTeamButtonOf(this.room));
        vector.addElement(RoomScene.optionsButtonOf(this.room));
        vector.addElement(RoomScene.helpButtonOf(this.room));
        vector.addElement(RoomScene.leaveButtonOf(this.room));
        GameCanvas.listMenu.layout(vector, 0);
    }
}
