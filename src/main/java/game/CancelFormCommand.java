/*
 * Cancels the buy form: clears its pending flag, hides its confirm panel and dismisses the form.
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
      BuyScreen.getPanel(this.form).hide();
      BuyScreen.dismiss(this.form);
   }
}
