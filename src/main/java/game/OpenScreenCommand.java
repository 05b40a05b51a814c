/*
 * Shows the notice text in a dialog whose action is a new SetModeTwoAction.
 */
package game;

final class OpenScreenCommand implements Callback {
	@Override
	public final void execute() {
		Clock.showNotice(Text.getNoticeText(), new SetModeTwoAction());
	}
}
