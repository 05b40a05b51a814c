/*
 * Sends a join request, then shows a cancel dialog with the cancel text.
 */
package game;

final class ReloadCommand implements Task {
	@Override
	public final void execute() {
		Game.getInstance().sendFriendsRequest();
		GameCanvas.showCancelDialog(Strings.getCancelText());
	}
}
