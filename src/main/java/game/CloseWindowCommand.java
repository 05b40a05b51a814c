/*
 * Closes the current dialog via GameCanvas.clearDialog. The package constructor's byte argument is
 * ignored.
 */
package game;

final class CloseWindowCommand implements Task {
   private final ItemSelectMenu screen;

   private CloseWindowCommand(ItemSelectMenu screen) {
      this.screen = screen;
   }

   @Override
   public final void execute() {
      GameCanvas.clearDialog();
   }

   CloseWindowCommand(ItemSelectMenu screen, byte ignored) {
      this(screen);
   }
}
