/*
 * Runs the select action (onSelect) of the list screen it was built with.
 */
package game;

final class EndTurnAction2 implements Task {
    private ItemListScreen2 screen;

    EndTurnAction2(ItemListScreen2 screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        this.screen.onSelect();
    }
}
