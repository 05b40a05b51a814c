/*
 * Task that checks the name field on the map screen. An empty field brings up an error notice that
 * leads back to input. Otherwise the name is stored and a prompt keyed by keys[2] opens,
 * confirming through ConfirmPasswordAction.
 */
package game;

final class NewPasswordAction implements Task {
	final EditNameAction owner;
	private final String[] values;
	private final String[] keys;

	NewPasswordAction(EditNameAction owner, String[] values, String[] keys) {
		this.owner = owner;
		this.values = values;
		this.keys = keys;
	}

	@Override
	public final void execute() {
		// If the box is empty, show a notice instead.
		if (GameCanvas.mapScreen.panel.getText().equals("")) {
			GameCanvas.showNotice(Strings.passwordEmptyNotice(),
					new ShowInputScreenTask());
			return;
		}

		// The same values array is passed to ConfirmPasswordAction, so the name stored here goes
		// with it.
		this.values[1] = GameCanvas.mapScreen.panel.getText();

		GameCanvas.mapScreen.show(this.keys[2], new ConfirmPasswordAction(this.values),
				new RefreshMenuAction(this), 2);
	}
}
