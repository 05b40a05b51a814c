/*
 * Resets the game menu scroll when the scene manager flags a return to the menu, then drops the
 * active screen.
 */
package game;

final class ClearScreenAction implements Task {

    @Override
    public final void execute() {
        if (GameCanvas.sceneManager.returnToMenu) {
            GameMenu.instance.resetScroll();
        }
        GameCanvas.activeScreen = null;
    }
}
