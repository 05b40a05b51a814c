/*
 * Closes the current dialog via GameCanvas.clearDialog and holds no state.
 */
package game;

final class CloseDialogCommand implements Task {
   @Override
   public final void execute() {
      GameCanvas.clearDialog();
   }
}
