/*
 * Calls the static ItemListPanel.returnToStart when run, whichever menu it was built with.
 */
package game;

final class ReturnToStartAction implements Task {
    private ItemListPanel menu;

    ReturnToStartAction(ItemListPanel menu) {
        this.menu = menu;
    }

    @Override
    public final void execute() {
        ItemListPanel menu = this.menu;
        ItemListPanel.returnToStart();
    }
}
