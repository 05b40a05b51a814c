/*
 * Sends a confirm request, then shows a cancellable dialog with the Strings.pleaseWaitText() text.
 */
package game;

final class LogoutCommand implements Task {
   @Override
   public final void execute() {
      Game.getInstance().sendConfirm();
      GameCanvas.showCancelDialog(Strings.pleaseWaitText());
   }
}
