/*
 * Applies the number typed in the map screen's input field to the ability screen's allocation at
 * the stored index and code.
 */
package game;

final class ApplyValueCommand implements Task {
   private final AbilityScreen screen;
   private final int index;
   private final short code;

   ApplyValueCommand(AbilityScreen screen, int index, short code) {
      this.screen = screen;
      this.index = index;
      this.code = code;
   }

   @Override
   public final void execute() {
      int value;
      // Any parse failure, including empty or null text, falls back to a value of 0.
      try {
         value = Integer.parseInt(GameCanvas.mapScreen.panel.getText());
      } catch (Exception e) {
         value = 0;
      }

      this.screen.setAllocation(this.index, value, this.code);
   }
}
