/*
 * Drops the active screen first, then resets the game menu scroll when the scene manager flags a
 * return to the menu.
 */
package game;

final class ClearStateAction implements Task {

    @Override
    public final void execute() {
        GameCanvas.activeScreen = null;
        if (GameCanvas.sceneManager.returnToMenu) {
            GameMenu.instance.resetScroll();
        }
    }
}
