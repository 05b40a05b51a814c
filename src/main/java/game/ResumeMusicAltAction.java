/*
 * Re-shows the shared game menu instance, exactly as ResumeMusicAction does.
 */
package game;

final class ResumeMusicAltAction implements Task {

    @Override
    public final void execute() {
        GameMenu.instance.onShow();
    }
}
