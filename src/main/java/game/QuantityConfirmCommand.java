/*
 * Sends the number typed in the map screen's input field as a purchase amount of type 0, then
 * closes the dialog.
 */
package game;

final class QuantityConfirmCommand implements Task {
   @Override
   public final void execute() {
      // Null and empty text are both skipped, so the dialog stays open until something is entered.
      if (GameCanvas.mapScreen.panel.getText() != null && !GameCanvas.mapScreen.panel.getText().equals("")) {
         try {
            Game.getInstance().char_respone((byte)0, Integer.parseInt(GameCanvas.mapScreen.panel.getText().trim()));
         } catch (NumberFormatException e) {
         }
         GameCanvas.clearDialog();
      }

   }
}
