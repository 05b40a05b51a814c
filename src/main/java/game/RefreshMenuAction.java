/*
 * Cancels the last step of the change-password input: closes it and brings the hidden main menu
 * back, the same as CancelPasswordChangeAction for the first steps.
 */
package game;

final class RefreshMenuAction implements Task {

    private final NewPasswordAction owner;

    RefreshMenuAction(NewPasswordAction owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        GameCanvas.clearDialog();
        this.owner.owner.menu.resetScroll();
    }
}
