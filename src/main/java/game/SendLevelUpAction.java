/*
 * Requests the level one above the level held on the wrapped action, so level 3 sends 4. It then
 * reports that the request was sent.
 */
package game;

final class SendLevelUpAction implements Task {
    private OpenGroupMenuAction action;

    SendLevelUpAction(OpenGroupMenuAction action) {
        this.action = action;
    }

    @Override
    public final void execute() {
        Game.getInstance().request_quick_play((byte) (this.action.screen.level + 1));
        GameCanvas.showMessage(Strings.levelRequestSentMessage());
    }
}
