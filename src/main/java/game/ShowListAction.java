/*
 * Asks for the chart of the level selected in the level list: the same request as
 * SendChoiceCommand's play, with sub 1 instead of 0, then waits for the reply.
 */
package game;

final class ShowListAction implements Task {

    private final LevelListScreen screen;

    ShowListAction(LevelListScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        Game.getInstance().send_request_party((byte) 1, (byte) 1, this.screen.getSelectedLevel().rank);
        GameCanvas.showCancelDialog(Strings.waitText());
    }
}
