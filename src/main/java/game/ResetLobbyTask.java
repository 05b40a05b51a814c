/*
 * Flushes game statistics and then closes the current dialog.
 */
package game;

final class ResetLobbyTask implements Task
{
	@Override
	public final void execute()
	{
		GameState.flushStatistics();
		GameCanvas.clearDialog();
	}
}
