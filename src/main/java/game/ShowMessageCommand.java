/*
 * Shows the Strings.messageSentText() text as a message when run.
 */
package game;

final class ShowMessageCommand implements Task {
   @Override
   public final void execute() {
      GameCanvas.showMessage(Strings.messageSentText());
   }
}
