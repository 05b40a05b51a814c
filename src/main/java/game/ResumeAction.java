/*
 * When the task is active, resets its parent menu, or the shared CommandMenu if it has none. When
 * inactive, it requests a list from the server with the argument -2.
 */
package game;

final class ResumeAction implements Task {
    private QuantityPromptTask task;

    ResumeAction(QuantityPromptTask task) {
        this.task = task;
    }

    @Override
    public final void execute() {
        if (task.active) {
            if (task.parentMenu != null) {
                task.parentMenu.reset();
                return;
            }
            ItemListPanel.instance.reset();
            return;
        }
        Game.getInstance().sendRequestList((byte) -2);
    }
}
