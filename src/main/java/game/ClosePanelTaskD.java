/*
 * Dismisses the currently shown dialog by calling GameCanvas.clearDialog.
 */
package game;

final class ClosePanelTaskD implements Task
{
	@Override
	public final void execute()
	{
		GameCanvas.clearDialog();
	}
}
