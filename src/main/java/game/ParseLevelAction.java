/*
 * The OK of the in-match "Lực bắn" prompt: sets Gunner.maxCharge, the value the prompt shows, from
 * the input (kept when the text does not parse), and closes the prompt.
 */
package game;

final class ParseLevelAction implements Task {

    @Override
    public final void execute() {
        try {
            Gunner.maxCharge = Integer.parseInt(GameCanvas.mapScreen.panel.getText());
        } catch (Exception e) {
        }
        GameCanvas.clearDialog();
    }
}
