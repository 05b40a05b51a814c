/*
 * Shows the Strings.errorTryLaterText() text as a message when run.
 */
package game;

final class ShowAlertCommand implements Task {
   @Override
   public final void execute() {
      GameCanvas.showMessage(Strings.errorTryLaterText());
   }
}
