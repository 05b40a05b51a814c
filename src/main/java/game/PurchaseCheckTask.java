/*
 * Buys the selected stat entry when the player's points cover its cost; otherwise it shows a
 * not-enough-points message.
 */
package game;

final class PurchaseCheckTask implements Task
{
	@Override
	public final void execute()
	{
		if (TerrainMidlet.player.points >= StatScreen.costs[StatScreen.selectedIndex])
		{
			// The index sent is offset by columnCount: selectedIndex 5 with columnCount 3 sends 2.
			Game.getInstance().sendChoice(
					(byte) (StatScreen.selectedIndex - StatScreen.columnCount),
					(byte) 1);
			GameCanvas.showInfoDialog(Strings.purchaseDone());
		}
		else
			GameCanvas.showMessage(Strings.notEnoughPoints());
	}
}
