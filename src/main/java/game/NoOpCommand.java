/*
 * Does nothing when run. It only stores the item select menu, and the byte argument is ignored.
 */
package game;

final class NoOpCommand implements Task {
   private final ItemSelectMenu screen;

   private NoOpCommand(ItemSelectMenu screen) {
      this.screen = screen;
   }

   @Override
   public final void execute() {
   }

   NoOpCommand(ItemSelectMenu screen, byte ignored) {
      this(screen);
   }
}
