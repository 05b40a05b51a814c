/*
 * Builds a list menu with one entry per element of the recipe screen's items, each bound to a
 * SetLevelAction that carries its index.
 */
package game;

import java.util.Vector;

final class ItemListMenuCommand implements Task {
   final RecipeScreen menu;

   ItemListMenuCommand(RecipeScreen menu) {
      this.menu = menu;
   }

   @Override
   public final void execute() {
      Vector entries = new Vector();

      for(int i = 0; i < this.menu.items.size(); ++i) {
         // Labels are 1-based and indexes 0-based, so the third entry shows 3 but passes 2.
         entries.addElement(new MenuItem(Strings.recipeLabel() + " " + (i + 1), new SetLevelAction(this, i)));
      }

      GameCanvas.listMenu.layout(entries, 0);
   }
}
