/*
 * Cancels the last step of the change-password input: closes it and brings the hidden main menu
 * back, the same as RefreshAction2 for the first steps.
 */
package game;

final class RefreshMenuAction implements Task {

    private final SubmitNameAction3 owner;

    RefreshMenuAction(SubmitNameAction3 owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        GameCanvas.clearDialog();
        this.owner.owner.menu.resetScroll();
    }
}
