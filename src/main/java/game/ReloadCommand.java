/*
 * Sends a join request, then shows a cancel dialog with the cancel text.
 */
package game;

final class ReloadCommand implements Callback {
	@Override
	public final void execute() {
		Game.getInstance().sendJoinRequest();
		Clock.showCancelDialog(Text.getCancelText());
	}
}
