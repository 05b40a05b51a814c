/*
 * Moves the login screen to mode 3 with its intro phase on, and plays music only when the volume
 * is above zero. It then saves that volume, replaces the start item and calls
 * BaseScreen.endFrame.
 */
package game;

final class StartGameCommand implements Task {
	private LoginScreen owner;

	StartGameCommand(LoginScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void execute() {
		owner.mode = 3;
		owner.introPhase = true;
		if (LoginScreen.volume > 0) {
			TerrainMidlet.loadMusic();
			TerrainMidlet.setMusicVolume(LoginScreen.volume);
			TerrainMidlet.playMusic();
		}
		SoundPlayer.setVolume(LoginScreen.volume);
		GameUtil.saveByte("sound", LoginScreen.volume);
		owner.startCommand = new MenuItem(Strings.getStartText(), new RegisterCommand(owner));
		owner.rightCommand = null;
		BaseScreen.endFrame();
	}
}
