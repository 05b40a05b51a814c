/*
 * Commits the ability screen, resets its increasedFlags[0] entry and sets needsRefresh so the
 * screen is refreshed.
 */
package game;

final class ResetBufferCommand implements Task {
   private AbilityScreen screen;

   ResetBufferCommand(AbilityScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void execute() {
      this.screen.commit();

      for(int i = 0; i < 5; ++i) {
         this.screen.increasedFlags[0] = 0;
         this.screen.increasedFlags[0] = 0;
      }

      this.screen.needsRefresh = true;
   }
}
