/*
 * Quits the game through TerrainMidlet.quitGame.
 */
package game;

final class ShutdownTask implements Task
{
	@Override
	public final void execute()
	{
		TerrainMidlet.quitGame();
	}
}
