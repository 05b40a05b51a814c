/*
 * Drops the active screen and resets the menu scroll if returning to the menu. The wrapped task
 * runs last, so it starts from that cleared state.
 */
package game;

final class ChainedAction implements Task {

    private final Task next;

    ChainedAction(final Task next) {
        this.next = next;
    }

    @Override
    public final void execute() {
        GameCanvas.activeScreen = null;
        if (GameCanvas.sceneManager.returnToMenu) {
            GameMenu.instance.resetScroll();
        }
        this.next.execute();
    }
}
