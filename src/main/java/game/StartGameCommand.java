/*
 * Moves the login screen to mode 3 with its intro phase on, and plays music only when the volume
 * is above zero. It then saves that volume, replaces the start item and calls
 * BaseScreen.invalidate.
 */
package game;

final class StartGameCommand implements Callback {
	private LoginScreen owner;

	StartGameCommand(LoginScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void execute() {
		owner.mode = 3;
		owner.introPhase = true;
		if (LoginScreen.volume > 0) {
			Main.loadMusic();
			Main.setMusicVolume(LoginScreen.volume);
			Main.playMusic();
		}
		Resources.setVolume(LoginScreen.volume);
		SpriteDrawer.saveByte("sound", LoginScreen.volume);
		((LoginScreen) owner).startCommand = new MenuItem(Text.getStartText(), new MarkDirtyAction(owner));
		owner.activeScreen = null;
		BaseScreen.invalidate();
	}
}
