/*
 * Stores the chosen level on the menu reached through the command, then refreshes that menu so it
 * shows the new level.
 */
package game;

final class SetLevelAction implements Task {
    private ItemListMenuCommand menu;
    private final int level;

    SetLevelAction(ItemListMenuCommand menu, int level) {
        this.menu = menu;
        this.level = level;
    }

    @Override
    public final void execute() {
        menu.menu.selectedIndex = level;
        menu.menu.refreshCommands();
    }
}
