/*
 * Shows a cancellable waiting dialog, then sends the equip menu's equippedIds array.
 */
package game;

final class ConfirmSaveCommand implements Task {
   private CheckChangesCommand parent;

   ConfirmSaveCommand(CheckChangesCommand parent) {
      this.parent = parent;
   }

   @Override
   public final void execute() {
      GameCanvas.showCancelDialog(Strings.pleaseWaitText());
      Game.getInstance().request_register_shop(this.parent.form.equippedIds);
   }
}
