/*
 * Sends an optional choice built from the selected recipe entry.
 */
package game;

final class SelectEntryAction implements Task {

    private RecipeScreen screen;

    SelectEntryAction(final RecipeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        final Recipe recipe = (Recipe) this.screen.items.elementAt(this.screen.selectedIndex);
        // The arguments are the entry's recipeId cast to a byte, the fixed value 2, and the selected
        // index as a byte. The casts keep only the low 8 bits, so 130 becomes -126.
        Game.getInstance().send_event_add_friend((byte)recipe.recipeId, (byte)2, (byte)this.screen.selectedIndex);
    }
}
