/*
 * Volume setting on a 10-tick scale. The tick value times ten (0 to 90) goes to music, sound
 * effects and the saved sound byte.
 */
package game;

final class SoundOption extends TickOption {
   SoundOption(SettingsScreen screen, String label, int value, int unused) {
      super(label, value, 10);
   }

   @Override
   public final void activate() {
      TerrainMidlet.setMusicVolume(this.value * 10);
      SoundPlayer.setVolume(this.value * 10);
      GameUtil.saveByte("sound", this.value * 10);
   }
}
