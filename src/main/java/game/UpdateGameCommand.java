/*
 * Calls select on the item select menu. The byte argument of the package constructor is ignored.
 */
package game;

final class UpdateGameCommand implements Task {
   private final ItemSelectMenu screen;

   private UpdateGameCommand(ItemSelectMenu screen) {
      this.screen = screen;
   }

   @Override
   public final void execute() {
      this.screen.select();
   }

   UpdateGameCommand(ItemSelectMenu screen, byte ignored) {
      this(screen);
   }
}
