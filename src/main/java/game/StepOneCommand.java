/*
 * Confirms the item select menu's choice via confirm. The extra byte constructor argument is
 * ignored.
 */
package game;

final class StepOneCommand implements Task {
   private final ItemSelectMenu screen;

   private StepOneCommand(ItemSelectMenu screen) {
      this.screen = screen;
   }

   @Override
   public final void execute() {
      this.screen.confirm();
   }

   StepOneCommand(ItemSelectMenu screen, byte ignored) {
      this(screen);
   }
}
