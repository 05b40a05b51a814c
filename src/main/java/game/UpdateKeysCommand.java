/*
 * Lowers the item select menu's quantity through decreaseQuantity. The byte argument of the
 * package constructor is ignored.
 */
package game;

final class UpdateKeysCommand implements Task {
   private final ItemSelectMenu screen;

   private UpdateKeysCommand(ItemSelectMenu screen) {
      this.screen = screen;
   }

   @Override
   public final void execute() {
      this.screen.decreaseQuantity();
   }

   UpdateKeysCommand(ItemSelectMenu screen, byte ignored) {
      this(screen);
   }
}
