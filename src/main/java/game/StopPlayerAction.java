/*
 * Calls the shared game menu's onShow handler when run and does nothing else.
 */
package game;

final class StopPlayerAction implements Task {
    @Override
    public final void execute() {
        GameMenu.instance.onShow();
    }
}
