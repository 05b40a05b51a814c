/*
 * Closes the current dialog through GameCanvas.clearDialog when run.
 */
package game;

final class CloseScreenCommand implements Task {
   @Override
   public final void execute() {
      GameCanvas.clearDialog();
   }
}
