/*
 * Clears the buy form's message-visible flag, hides its message box and dismisses the form.
 */
package game;

final class CancelActionCommand implements Task {
   private BuyScreen form;

   CancelActionCommand(BuyScreen form) {
      this.form = form;
   }

   @Override
   public final void execute() {
      BuyScreen.setMessageVisible(this.form, false);
      BuyScreen.getMessageBox(this.form).hide();
      BuyScreen.dismiss(this.form);
   }
}
