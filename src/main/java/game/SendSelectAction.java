/*
 * Sends an optional choice for the current item of the screen held by the BuildMenuAction2. It
 * uses the item's icon index cast to a byte, with fixed arguments 1 and -1.
 */
package game;

final class SendSelectAction implements Task {
    private BuildMenuAction2 screen;

    SendSelectAction(BuildMenuAction2 screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        Game.getInstance().send_event_add_friend((byte) this.screen.screen.getCurrentItem().iconIndex, (byte) 1, (byte) -1);
    }
}
