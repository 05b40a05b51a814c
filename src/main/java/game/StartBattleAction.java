/*
 * Sends the start request, then returns to the item list if it has items, or to the game menu if
 * not.
 */
package game;

final class StartBattleAction implements Task {

    private RoomScene scene;

    StartBattleAction(final RoomScene scene) {
        this.scene = scene;
    }

    @Override
    public final void execute() {
        final PlayerProfile player = this.scene.getMySlot();
        // The request is refused only when the current player is ready and is not the scene's
        // selected slot. A null player skips the check.
        if (player != null && player.ready && player.slotId != RoomScene.hostIdOf(this.scene)) {
            GameCanvas.showMessage(Strings.cannotStartMessage());
            return;
        }
        Game.getInstance().sendStart();
        if (ItemListScreen.items == null) {
            GameMenu.instance.onShow();
            return;
        }
        ItemListScreen.current.onShow();
    }
}
