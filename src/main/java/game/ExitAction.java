/*
 * Cancels confirmation on the shared slot upgrade screen, hides its confirm box and clears the
 * dialog. The byte constructor only delegates to the private one.
 */
package game;

final class ExitAction implements Task {
    private ExitAction() {
    }

    @Override
    public final void execute() {
        SlotUpgradeScreen.setConfirming(SlotUpgradeScreen.INSTANCE, false);
        SlotUpgradeScreen.getConfirmBox(SlotUpgradeScreen.INSTANCE).hide();
        GameCanvas.clearDialog();
    }

    /* synthetic */ ExitAction(byte unused) {
        this();
    }
}
