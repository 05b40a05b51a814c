/*
 * Dismisses whatever dialog GameCanvas is currently showing, by calling clearDialog.
 */
package game;

final class ClosePanelTaskA implements Task
{
	@Override
	public final void execute()
	{
		GameCanvas.clearDialog();
	}
}
