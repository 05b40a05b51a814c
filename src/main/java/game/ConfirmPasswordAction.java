/*
 * Compares the confirmation typed on the map screen with the stored password and sends the
 * registration when they match.
 */
package game;

final class ConfirmPasswordAction implements Task {
    /**
     * Index 2 receives the confirmation and is compared with index 1. Indexes 0 and 1 are what
     * gets sent to register.
     */
    private final String[] values;

    ConfirmPasswordAction(String[] values) {
        this.values = values;
    }

    @Override
    public final void execute() {
        // Empty input shows a notice and stores nothing.
        if (GameCanvas.mapScreen.panel.getText().equals("")) {
            GameCanvas.showNotice(Strings.emptyConfirmationMessage(), new ShowInputCommand());
            return;
        }
        this.values[2] = GameCanvas.mapScreen.panel.getText();
        if (this.values[2].equals(this.values[1])) {
            Game.getInstance().sendChangePassword(this.values[0], this.values[1]);
            GameCanvas.clearDialog();
            GameCanvas.showMessage(Strings.waitMessage());
            return;
        }
        // A mismatch shows a message but keeps the entry at index 2.
        GameCanvas.showMessage(Strings.passwordMismatchMessage());
    }
}
