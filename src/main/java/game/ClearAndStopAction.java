/*
 * Drops the scene manager, then calls the game menu's onShow handler.
 */
package game;

final class ClearAndStopAction implements Task {

    @Override
    public final void execute() {
        GameCanvas.sceneManager = null;
        GameMenu.instance.onShow();
    }
}
