/*
 * Resets the owning wheel screen's finished flag to false when run.
 */
package game;

final class ClearFlagCommand implements Task {
   private WheelScreen owner;

   ClearFlagCommand(WheelScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void execute() {
      this.owner.finished = false;
   }
}
