/*
 * Shows a two-item list for the selected party entry: one item sends a group request and the other
 * a level-up request. Both tasks receive this object so they can read its screen field.
 */
package game;

import java.util.Vector;

final class OpenGroupMenuAction implements Task {

    final PartyItemScreen screen;

    OpenGroupMenuAction(final PartyItemScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        final Vector<MenuItem> vector = new Vector<MenuItem>();
        vector.addElement(new MenuItem(Strings.openMenuLabel(), new OpenMenuAction(this)));
        vector.addElement(new MenuItem(Strings.levelUpLabel(), new SendLevelUpAction(this)));
        GameCanvas.listMenu.showList(vector, 0);
    }
}
