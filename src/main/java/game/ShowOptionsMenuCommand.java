/*
 * Builds the shop's options menu. The shop's secondary button and an info entry always come first.
 * A selected item that is not in the bag adds "Đục lỗ", and it adds "Nâng cấp" only when its rank
 * is 0.
 */
package game;

import java.util.Vector;

final class ShowOptionsMenuCommand implements Task {
   final InventoryScreen shop;

   ShowOptionsMenuCommand(InventoryScreen shop) {
      this.shop = shop;
   }

   @Override
   public final void execute() {
      Vector entries = new Vector();
      entries.addElement(this.shop.secondaryButton);
      entries.addElement(new MenuItem(Strings.detailsLabel(), new ItemInfoAction(this)));
      Item2 selected = this.shop.getSelectedItem();
      if (selected != null && !selected.inBag) {
         entries.addElement(new MenuItem("Đục lỗ", new ViewItemAction(this)));
         if (selected.rank == 0) {
            entries.addElement(new MenuItem("Nâng cấp", new ViewItemPanelAction(this.shop)));
         }
      }

      GameCanvas.listMenu.layout(entries, 0);
   }
}
