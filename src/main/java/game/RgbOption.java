/*
 * Toggle that sets Sprite.useDrawRgb and saves it under drawRGB, storing 0 when on and 1 when
 * off.
 */
package game;

final class RgbOption extends BoolOption {
   RgbOption(SettingsScreen screen, String label, boolean enabled) {
      super(label, enabled);
   }

   @Override
   public final void activate() {
      Sprite.useDrawRgb = this.enabled;
      GameUtil.saveByte("drawRGB", this.enabled?0:1);
   }
}
