/*
 * Shows a two-entry list menu for the exchange screen, with one entry labelled 1000 of the larger
 * unit and one labelled a single unit. Each entry's action receives this object so it can reach
 * the screen.
 */
package game;

import java.util.Vector;

final class BuildChoiceMenuAction implements Task {
    final WheelScreen screen;

    BuildChoiceMenuAction(WheelScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        Vector vector = new Vector();
        vector.addElement(new MenuItem("1000 " + Strings.thousandUnitName(), new ThousandChoiceAction(this)));
        vector.addElement(new MenuItem("1 " + Strings.singleUnitName(), new SingleChoiceAction(this)));
        GameCanvas.listMenu.layout(vector, 0);
    }
}
