/*
 * Flips GameScreen.inMatch every time it runs.
 */
package game;

final class ToggleFlagTask implements Task
{
	@Override
	public final void execute()
	{
		GameScreen.inMatch = !GameScreen.inMatch;
	}
}
