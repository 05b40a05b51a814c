/*
 * Commits the target ability screen first, then clears the current dialog.
 */
package game;

final class CommitAbilityCommand implements Task {
	private AbilityScreen target;

	CommitAbilityCommand(AbilityScreen target) {
		this.target = target;
	}

	@Override
	public final void execute() {
		target.commit();
		GameCanvas.clearDialog();
	}
}
