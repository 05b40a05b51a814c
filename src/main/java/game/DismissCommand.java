/*
 * Closes the current dialog. The byte argument to the constructor is ignored.
 */
package game;

final class DismissCommand implements Task {
   private DismissCommand() {
   }

   @Override
   public final void execute() {
      GameCanvas.clearDialog();
   }

   DismissCommand(byte ignored) {
      this();
   }
}
