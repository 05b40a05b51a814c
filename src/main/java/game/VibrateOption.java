/*
 * Ten-tick setting whose activate only saves the raw 0 to 9 value under vibrate.
 */
package game;

final class VibrateOption extends TickOption {
   VibrateOption(SettingsScreen screen, String label, int value, int unused) {
      super(label, value, 10);
   }

   @Override
   public final void activate() {
      GameUtil.saveByte("vibrate", this.value);
   }
}
