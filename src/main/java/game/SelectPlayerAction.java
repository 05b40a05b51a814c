/*
 * Sends an amount request for the slot of the currently selected player, then shows a cancellable
 * sending dialog. selectedIndex must be a valid position in items.
 */
package game;

final class SelectPlayerAction implements Task {

    private PlayerListScreen callbacks;

    SelectPlayerAction(final PlayerListScreen callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void execute() {
        final int slotId = ((PlayerProfile)this.callbacks.players.elementAt(this.callbacks.selectedIndex)).slotId;
        Game.getInstance().request_start_attack_city(slotId);
        GameCanvas.showCancelDialog(Strings.sendingMessage());
    }
}
