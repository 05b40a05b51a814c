/*
 * The OK of the password input for a locked table: joins the table the way ListSelectTask joins an
 * open one, but sends the typed password with the request.
 */
package game;

final class ItemInputConfirmTask implements Task {

    private final ItemListScreen screen;
    private final ItemSpec item;

    ItemInputConfirmTask(ItemListScreen screen, ItemSpec item) {
        this.screen = screen;
        this.item = item;
    }

    @Override
    public final void execute() {
        RoomScene.level = this.screen.level;
        Game.getInstance().sendJoinBoard(this.screen.level, this.item.typeId, GameCanvas.mapScreen.panel.getText());
        GameCanvas.showInfoDialog(Strings.requestSent());
    }
}
