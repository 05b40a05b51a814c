/*
 * Returns to the recipe screen's parent when it has one, and otherwise to the scene manager. If
 * neither is available, it does nothing.
 */
package game;

final class HideMenuAction implements Task {

    private RecipeScreen screen;

    HideMenuAction(final RecipeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        if (this.screen != null && this.screen.parentScreen != null) {
            this.screen.parentScreen.onShow();
        } else if (GameCanvas.sceneManager != null) {
            GameCanvas.sceneManager.onShow();
        }
    }
}
