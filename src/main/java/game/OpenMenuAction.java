/*
 * Sends a group request for the host id of the owner's room screen. It then shows a
 * confirmation message without waiting for any reply.
 */
package game;

final class OpenMenuAction implements Task {

    private OpenGroupMenuAction owner;

    OpenMenuAction(final OpenGroupMenuAction owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        Game.getInstance().sendRequestTop(this.owner.screen.hostId);
        GameCanvas.showMessage(Strings.groupRequestSent());
    }
}
