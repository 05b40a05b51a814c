/*
 * Buys the selected stat entry when the player's gems cover its second price; otherwise it shows a
 * not-enough-points message.
 */
package game;

final class PurchaseCheckTask implements Task
{
	@Override
	public final void execute()
	{
		if (TerrainMidlet.player.gems >= StatScreen.secondaryPrices[StatScreen.selectedIndex])
		{
			// The index sent is offset by visibleSlots: selectedIndex 5 with visibleSlots 3 sends 2.
			Game.getInstance().send_change_team(
					(byte) (StatScreen.selectedIndex - StatScreen.visibleSlots),
					(byte) 1);
			GameCanvas.showInfoDialog(Strings.purchaseDone());
		}
		else
			GameCanvas.showMessage(Strings.notEnoughPoints());
	}
}
