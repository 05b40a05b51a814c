/*
 * The back key of the gift grid. While the grid is locked it shows the screen the grid was opened
 * from again, or the shared room list (ItemListPanel) if there is none. When unlocked, it requests
 * the gift message with the argument -2.
 */
package game;

final class ResumeAction implements Task {
    private GridMenuScreen task;

    ResumeAction(GridMenuScreen task) {
        this.task = task;
    }

    @Override
    public final void execute() {
        if (task.locked) {
            if (task.parent != null) {
                task.parent.onShow();
                return;
            }
            ItemListPanel.instance.reset();
            return;
        }
        Game.getInstance().request_skill_icon((byte) -2);
    }
}
