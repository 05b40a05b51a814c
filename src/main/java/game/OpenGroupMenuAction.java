/*
 * Shows a two-item list for the room: one item sends a group request for its host id, the other
 * a level-up request. Both tasks receive this object so they can read its screen field.
 */
package game;

import java.util.Vector;

final class OpenGroupMenuAction implements Task {

    final RoomScene screen;

    OpenGroupMenuAction(final RoomScene screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        final Vector<MenuItem> vector = new Vector<MenuItem>();
        vector.addElement(new MenuItem(Strings.openMenuLabel(), new OpenMenuAction(this)));
        vector.addElement(new MenuItem(Strings.levelUpLabel(), new SendLevelUpAction(this)));
        GameCanvas.listMenu.layout(vector, 0);
    }
}
