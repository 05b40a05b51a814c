/*
 * Cancels the buy form: clears its pending flag, shows its panel again and dismisses the form.
 */
package game;

final class CancelFormCommand implements Task {
   private BuyScreen form;

   CancelFormCommand(BuyScreen form) {
      this.form = form;
   }

   @Override
   public final void execute() {
      BuyScreen.setPending(this.form, false);
      BuyScreen.getPanel(this.form).show();
      BuyScreen.dismiss(this.form);
   }
}
