/*
 * Speed setting on a 10-tick scale: stores the raw 0 to 9 value in GameCanvas.speedLevel, recomputes
 * the frame delay and saves the value.
 */
package game;

final class SpeedOption extends TickOption {
   SpeedOption(SettingsScreen screen, String label, int value, int unused) {
      super(label, value, 10);
   }

   @Override
   public final void activate() {
      GameCanvas.speedLevel = this.value;
      GameCanvas.updateFrameDelay();
      GameUtil.saveByte("speed", this.value);
   }
}
