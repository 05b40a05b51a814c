/*
 * Closes the current dialog. The byte constructor argument is ignored.
 */
package game;

final class CloseCommand implements Task {
   private CloseCommand() {
   }

   @Override
   public final void execute() {
      GameCanvas.clearDialog();
   }

   CloseCommand(byte ignored) {
      this();
   }
}
