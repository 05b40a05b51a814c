/*
 * Closes the chat panel it was constructed with when run.
 */
package game;

final class CloseAction implements Task {

    private ChatPanel panel;

    CloseAction(final ChatPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void execute() {
        this.panel.close();
    }
}
