/*
 * Step 1 of the scratch-card top-up: stores the typed card code in values[0] and asks for the
 * serial (labels[1]), which CardInputConfirmTask sends with the card type. Empty input shows a
 * notice that returns to the input.
 */
package game;

final class SubmitGiftCodeAction implements Task {

    private final String[] values;
    private final String code;
    private final String[] labels;

    SubmitGiftCodeAction(String[] values, String code, String[] labels) {
        this.values = values;
        this.code = code;
        this.labels = labels;
    }

    @Override
    public final void execute() {
        if (GameCanvas.mapScreen.panel.getText().equals("")) {
            GameCanvas.showNotice(Strings.emptyInputNotice(), new ShowInputScreenTaskB());
            return;
        }
        this.values[0] = GameCanvas.mapScreen.panel.getText();
        GameCanvas.mapScreen.show(this.labels[1], new CardInputConfirmTask(this.values, this.code), new PlayMusicThirdAction(), 0);
        GameCanvas.activeScreen = GameCanvas.mapScreen;
    }
}
