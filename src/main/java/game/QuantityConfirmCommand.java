/*
 * Sends the number typed in the map screen's input field as a purchase amount of type 0, then
 * closes the dialog.
 */
package game;

final class QuantityConfirmCommand implements Task {
   @Override
   public final void execute() {
      // Null and empty text are both skipped, so the dialog stays open until something is entered.
      if (GameCanvas.mapScreen.inputField.getText() != null && !GameCanvas.mapScreen.inputField.getText().equals("")) {
         Game.getInstance().sendPurchaseAmount((byte)0, Integer.parseInt(GameCanvas.mapScreen.inputField.getText()));
         GameCanvas.clearDialog();
      }

   }
}
