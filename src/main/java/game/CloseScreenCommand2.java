/*
 * Closes the dialog GameCanvas is currently showing, with no other effect.
 */
package game;

final class CloseScreenCommand2 implements Task {
	@Override
	public final void execute() {
		GameCanvas.clearDialog();
	}
}
