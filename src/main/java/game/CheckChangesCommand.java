/*
 * Compares each equipped id with its slot value. The first difference asks whether to save,
 * offering ConfirmSaveCommand and RetryCommand. Only when every pair matches is the view opened
 * directly.
 */
package game;

final class CheckChangesCommand implements Task {
   final EquipMenu form;

   CheckChangesCommand(EquipMenu form) {
      this.form = form;
   }

   @Override
   public final void execute() {
      // The loop is bounded by equippedSlots.length, so equippedIds must be at least as long.
      for(int i = 0; i < this.form.equippedSlots.length; ++i) {
         if (this.form.equippedIds[i] != this.form.equippedSlots[i]) {
            GameCanvas.showConfirmDialog(Strings.saveChangesPrompt(), new ConfirmSaveCommand(this), new RetryCommand(this));
            return;
         }
      }

      this.form.openView();
   }
}
