/*
 * Same steps as ClearScreenAction: the scroll is reset when returning to the menu, then the active
 * screen is cleared.
 */
package game;

final class ClearScreenAltAction implements Task {

    @Override
    public final void execute() {
        if (GameCanvas.sceneManager.returnToMenu) {
            GameMenu.instance.resetScroll();
        }
        GameCanvas.activeScreen = null;
    }
}
