/*
 * Closes the dialog and moves login focus to the password field, which stays editable while the
 * user field is locked.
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
		screen.userField.editable = false;
		screen.passField.editable = true;
		// Keeps a copy of the password text as it stands at this moment.
		screen.savedPassword = screen.passField.text;
	}
}
