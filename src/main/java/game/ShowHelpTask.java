/*
 * Shows the help text in a message dialog.
 */
package game;

final class ShowHelpTask implements Task
{
	@Override
	public final void execute()
	{
		GameCanvas.showMessage(Strings.helpText());
	}
}
