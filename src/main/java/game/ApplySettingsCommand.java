/*
 * Sets the gunner's maximum power from the input field and resets its firing state. Unparsable
 * text gives 30, and the value is then clamped to 1..100. For example, "250" becomes 100 and "0"
 * becomes 1.
 */
package game;

final class ApplySettingsCommand implements Task {
   @Override
   public final void execute() {
      int power;
      try {
         power = Integer.parseInt(GameCanvas.mapScreen.panel.getText());
      } catch (Exception e) {
         power = 30;
      }

      if (power <= 0) {
         power = 1;
      }

      if (power > 100) {
         power = 100;
      }

      Gunner.maxPower = power;
      Gunner.resetFlag = false;
      Gunner.fireCooldown = 25;
      Gunner.isMoveLocked = false;
      Gunner.useCount = 0;
      // The screen and dialog are cleared only after every gunner value is set.
      BaseScreen.endFrame();
      GameCanvas.clearDialog();
   }
}
