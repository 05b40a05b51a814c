/*
 * Step 1 of the change-password input opened from the main menu: stores the typed old password in
 * values[0] and asks for the new one (labels[1]), which NewPasswordAction takes. Empty input shows
 * a notice that returns to the input.
 */
package game;

final class EditNameAction implements Task {

    final GameMenu menu;
    private final String[] values;
    private final String[] labels;

    EditNameAction(GameMenu menu, String[] values, String[] labels) {
        this.menu = menu;
        this.values = values;
        this.labels = labels;
    }

    @Override
    public final void execute() {
        if (GameCanvas.mapScreen.panel.getText().equals("")) {
            GameCanvas.showNotice(Strings.passwordEmptyNotice(), new ShowInputScreenTaskB());
            return;
        }
        this.values[0] = GameCanvas.mapScreen.panel.getText();
        GameCanvas.mapScreen.show(this.labels[1], new NewPasswordAction(this, this.values, this.labels), new CancelPasswordChangeAction(this.menu), 2);
        GameCanvas.activeScreen = GameCanvas.mapScreen;
    }
}
