/*
 * Builds the equip menu's action list. When items are visible, it adds a "Gia hạn" entry for a
 * selected item whose expiryDays is 0, and always adds a Strings.detailsLabel() entry. The Strings.bagLabel() entry
 * bound to StartGameAction and the collection entry (OpenCollectionAction) are added in every case.
 */
package game;

import java.util.Vector;

final class ActionMenuCommand implements Task {
   final EquipMenu form;

   ActionMenuCommand(EquipMenu form) {
      this.form = form;
   }

   @Override
   public final void execute() {
      Vector entries = new Vector();
      if (this.form.visibleItems.size() != 0) {
         if (this.form.getSelected().expiryDays == 0) {
            entries.addElement(new MenuItem("Gia hạn", new ExtendRentalCommand(this)));
         }

         entries.addElement(new MenuItem(Strings.detailsLabel(), new ReconnectAction(this)));
      }

      entries.addElement(new MenuItem(Strings.bagLabel(), new StartGameAction(this)));
      entries.addElement(new MenuItem(Strings.collectionLabel(), new OpenCollectionAction(this)));
      GameCanvas.listMenu.layout(entries, 0);
   }
}
