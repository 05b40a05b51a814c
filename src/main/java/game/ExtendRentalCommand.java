/*
 * Shows a waiting message, then sends a quantity request of type 0 for the item selected in the
 * parent's equip menu.
 */
package game;

final class ExtendRentalCommand implements Task {
   private ActionMenuCommand parent;

   ExtendRentalCommand(ActionMenuCommand parent) {
      this.parent = parent;
   }

   @Override
   public final void execute() {
      GameCanvas.showMessage(Strings.pleaseWaitText());
      Game.getInstance().sendQuantity((byte)0, this.parent.form.getSelected().itemId);
   }
}
