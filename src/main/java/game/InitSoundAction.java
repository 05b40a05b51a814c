/*
 * Plays the music at the volume chosen on the login screen's volume page, so the player can hear
 * the level before going on, the same way StartGameCommand starts it.
 */
package game;

final class InitSoundAction implements Task {

    InitSoundAction(LoginScreen screen) {
    }

    @Override
    public final void execute() {
        TerrainMidlet.loadMusic();
        TerrainMidlet.setMusicVolume(LoginScreen.volume);
        TerrainMidlet.playMusic();
        SoundPlayer.setVolume(LoginScreen.volume);
    }
}
