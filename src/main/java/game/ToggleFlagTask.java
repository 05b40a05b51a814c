/*
 * Flips GameState.inMatch every time it runs.
 */
package game;

final class ToggleFlagTask implements Task
{
	@Override
	public final void execute()
	{
		GameState.inMatch = !GameState.inMatch;
	}
}
