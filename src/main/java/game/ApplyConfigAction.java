/*
 * Switches the shared ScreenSwitcher to the game screen captured at construction.
 */
package game;

final class ApplyConfigAction implements Task {

    private GameState screen;

    ApplyConfigAction(final GameState screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        ScreenSwitcher.instance.switchTo(this.screen);
    }
}
