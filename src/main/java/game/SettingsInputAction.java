/*
 * The OK of the room's bet input: sends the typed amount as the room bet (message 19, whose reply
 * sets the room's bet) and closes the input. Empty input leaves the input open.
 */
package game;

final class SettingsInputAction implements Task {

    SettingsInputAction(OpenSettingsAction owner) {
    }

    @Override
    public final void execute() {
        if (GameCanvas.mapScreen.panel.getText() != null && !GameCanvas.mapScreen.panel.getText().equals("")) {
            try {
                Game.getInstance().send_request_leave_administer_room(Integer.parseInt(GameCanvas.mapScreen.panel.getText()));
            } catch (NumberFormatException e) {
            }
            GameCanvas.clearDialog();
        }
    }
}
