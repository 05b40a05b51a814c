/*
 * Closes the dialog Clock is currently showing, with no other effect.
 */
package game;

final class CloseScreenCommand2 implements Callback {
	@Override
	public final void execute() {
		Clock.clearDialog();
	}
}
