/*
 * Sends code -2 through the messenger, then clears the grid screen's currentItem and currentInfo
 * references.
 */
package game;

final class ResetStateAction implements Task {

    private GridMenuScreen screen;

    ResetStateAction(final GridMenuScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        Game.getInstance().request_skill_icon((byte)(-2));
        this.screen.currentItem = null;
        this.screen.currentInfo = null;
    }
}
