/*
 * Releases the login dialog screen's slot resources before it clears the dialog.
 */
package game;

final class ClosePanelTaskH implements Task
{
	private LoginDialog	screen;
	
	ClosePanelTaskH(LoginDialog screen)
	{
		this.screen = screen;
	}
	
	@Override
	public final void execute()
	{
		screen.screen.releaseSlotResources();
		GameCanvas.clearDialog();
	}
}
