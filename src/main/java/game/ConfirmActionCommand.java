/*
 * Marks the buy form as pending, then dismisses it.
 */
package game;

final class ConfirmActionCommand implements Task {
   private BuyScreen form;

   ConfirmActionCommand(BuyScreen form) {
      this.form = form;
   }

   @Override
   public final void execute() {
      BuyScreen.setPending(this.form, true);
      BuyScreen.dismiss(this.form);
   }
}
