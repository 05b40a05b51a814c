/*
 * Asks for upgrade confirmation, quoting the player's current money. Confirming runs
 * LevelUpAction.
 */
package game;

final class ShowInfoTask implements Task
{
	@Override
	public final void execute()
	{
		GameCanvas.showChoiceDialog(Strings.upgradePrompt()
				+ TerrainMidlet.player.gold + Strings.currencyUnit(),
				new LevelUpAction());
	}
}
