/*
 * Commits the target ability screen first, then clears the current dialog.
 */
package game;

final class FinishCommand2 implements Task {
	private AbilityScreen target;

	FinishCommand2(AbilityScreen target) {
		this.target = target;
	}

	@Override
	public final void execute() {
		target.commit();
		GameCanvas.clearDialog();
	}
}
