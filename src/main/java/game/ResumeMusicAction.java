/*
 * Re-shows the shared game menu instance whenever the task runs.
 */
package game;

final class ResumeMusicAction implements Task {

    @Override
    public final void execute() {
        GameMenu.instance.onShow();
    }
}
