/*
 * Shows the notice text in a dialog whose action is a new SetModeTwoAction.
 */
package game;

final class OpenScreenCommand implements Task {
	@Override
	public final void execute() {
		GameCanvas.showNotice(Strings.getNoticeText(), new SetModeTwoAction());
	}
}
