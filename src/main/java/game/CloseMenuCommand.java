/*
 * Closes the current dialog via GameCanvas.clearDialog when run.
 */
package game;

final class CloseMenuCommand implements Task {
   @Override
   public final void execute() {
      GameCanvas.clearDialog();
   }
}
