/*
 * Raises the item select menu's quantity through increaseQuantity. The byte argument of the
 * package constructor is ignored.
 */
package game;

final class UpdateJumpCommand implements Task {
   private final ItemSelectMenu screen;

   private UpdateJumpCommand(ItemSelectMenu screen) {
      this.screen = screen;
   }

   @Override
   public final void execute() {
      this.screen.increaseQuantity();
   }

   UpdateJumpCommand(ItemSelectMenu screen, byte ignored) {
      this(screen);
   }
}
