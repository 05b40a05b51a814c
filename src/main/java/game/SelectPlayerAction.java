/*
 * Sends an amount request for the slot of the currently selected player, then shows a cancellable
 * sending dialog. selectedIndex must be a valid position in items.
 */
package game;

final class SelectPlayerAction implements Task {

    private NetworkCallbacks callbacks;

    SelectPlayerAction(final NetworkCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void execute() {
        final int slotId = ((PlayerProfile)this.callbacks.items.elementAt(this.callbacks.selectedIndex)).slotId;
        Game.getInstance().sendAmount(slotId);
        GameCanvas.showCancelDialog(Strings.sendingMessage());
    }
}
