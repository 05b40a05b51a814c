/*
 * Clears the shared buy screen's pending flag, hides its confirm panel and closes the dialog. The byte
 * argument is ignored.
 */
package game;

final class CloseFormCommand implements Task {
   private CloseFormCommand() {
   }

   @Override
   public final void execute() {
      BuyScreen.setPending(BuyScreen.instance, false);
      BuyScreen.getPanel(BuyScreen.instance).hide();
      GameCanvas.clearDialog();
   }

   CloseFormCommand(byte ignored) {
      this();
   }
}
