/*
 * Lists the four team sizes, largest first, each tied to its own task. The list is shown with 0 as
 * showList's second argument.
 */
package game;

import java.util.Vector;

final class ShowModeMenuAction implements Task {

    @Override
    public final void execute() {
        final Vector<MenuItem> vector = new Vector<MenuItem>();
        vector.addElement(new MenuItem("4 vs 4", new PollTaskA()));
        vector.addElement(new MenuItem("3 vs 3", new RequestRewardAction()));
        vector.addElement(new MenuItem("2 vs 2", new PollTaskB()));
        vector.addElement(new MenuItem("1 vs 1", new SceneSwitchAction()));
        GameCanvas.listMenu.layout(vector, 0);
    }
}
