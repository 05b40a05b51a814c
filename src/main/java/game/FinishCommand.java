/*
 * Runs the equip menu's tryEquip when executed.
 */
package game;

final class FinishCommand implements Task {
   private EquipMenu form;

   FinishCommand(EquipMenu form) {
      this.form = form;
   }

   @Override
   public final void execute() {
      this.form.tryEquip();
   }
}
