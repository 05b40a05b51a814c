/*
 * Builds and shows a list menu for the item screen's current item. A use entry comes first when
 * the item's label starts with the chest prefix, followed by the two stored commands.
 */
package game;

import java.util.Vector;

final class BuildMenuAction2 implements Task {
    final ItemMenuScreen screen;
    private final MenuItem firstCommand;
    private final MenuItem secondCommand;

    BuildMenuAction2(ItemMenuScreen screen, MenuItem firstCommand, MenuItem secondCommand) {
        this.screen = screen;
        this.firstCommand = firstCommand;
        this.secondCommand = secondCommand;
    }

    @Override
    public final void execute() {
        Vector vector = new Vector();
        // A current item is required here, because its label is read directly.
        if (screen.getCurrentItem().label.startsWith(Strings.chestPrefix())) {
            // The use entry receives this action so SendSelectAction can reach the screen through
            // it.
            vector.addElement(new MenuItem(Strings.useLabel(), new SendSelectAction(this)));
        }
        vector.addElement(firstCommand);
        vector.addElement(secondCommand);
        GameCanvas.listMenu.layout(vector, 0);
    }
}
