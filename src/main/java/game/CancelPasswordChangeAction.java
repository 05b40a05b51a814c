/*
 * Cancels the change-password input: closes it and brings the hidden main menu back.
 */
package game;

final class CancelPasswordChangeAction implements Task {

    private final GameMenu menu;

    CancelPasswordChangeAction(GameMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void execute() {
        GameCanvas.clearDialog();
        this.menu.resetScroll();
    }
}
