/*
 * The OK of the reply input opened on a notice: sends the typed text as a message to the notice's
 * sender, closes the input and starts GameCanvas.cooldown, which SelectItemAction checks before it
 * opens another reply. Empty input leaves the input open.
 */
package game;

final class SubmitTextAction implements Task {

    private final SelectItemAction owner;

    SubmitTextAction(SelectItemAction owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        String text = GameCanvas.mapScreen.panel.getText();
        if (text.equals("")) {
            return;
        }
        NoticeScreen screen = this.owner.owner.owner;
        Notice entry = (Notice) screen.notices.elementAt(screen.selectedIndex);
        Game.getInstance().send_client_infomation(entry.id, text);
        GameCanvas.cooldown = 30;
        GameCanvas.clearDialog();
    }
}
