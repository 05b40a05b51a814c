/*
 * Commits the ability screen, resets its increasedFlags entries and sets sliding so the panel
 * slides out back to its parent.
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
         this.screen.increasedFlags[i] = 0;
         this.screen.increasedFlags[i] = 0;
      }

      this.screen.sliding = true;
   }
}
