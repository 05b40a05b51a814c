/*
 * Closes the dialog and moves login focus to the password field: the password field gets the focus
 * and the user field loses it.
 */
package game;

final class GameResetTask implements Task
{
	private LoginScreen screen;
	
	GameResetTask(LoginScreen scr)
	{
		screen = scr;
	}
	
	@Override
	public final void execute()
	{
		GameCanvas.clearDialog();
		
		screen.focusIndex = 1;
		screen.userField.focused = false;
		screen.passField.focused = true;
		// Keeps a copy of the password text as it stands at this moment.
		screen.savedPassword = screen.passField.text;
	}
}
