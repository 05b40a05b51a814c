/*
 * Confirms the quantity typed for a shop item. It stores the amount on the screen and on the item,
 * marks the picker as used, hides the input, and asks for price confirmation.
 */
package game;

class BuyQuantityConfirmTask implements Task
{
	final BuyQuantityTask screen;
	
	BuyQuantityConfirmTask(BuyQuantityTask packitemmenuscreen)
	{
		screen = packitemmenuscreen;
	}
	
	@Override
	public final void execute()
	{
		int amount = 1;
		try
		{
			amount = Integer.parseInt(GameCanvas.mapScreen.panel.getText()
					.trim());
		}
		catch (Exception e)
		{
			;
		}
		// Input that does not parse leaves amount at 1, and zero or negative values become 1.
		if (amount <= 0)
			amount = 1;
		// With this flag set and quantity positive, the next BuyQuantityTask run goes straight to
		// price confirmation.
		screen.screen.inQuantityPicker = true;
		screen.screen.quantity = amount;
		screen.screen.getCurrentItem().badgeCount = amount;
		screen.screen.getCurrentItem().stackable = true;
		GameCanvas.activeScreen = null;
		// The total is computed in long: maxLevel 1200 with amount 3 shows 3600.
		GameCanvas.showChoiceDialog(Strings.pricePrefix()
				+ (long) screen.screen.currentItem.maxLevel
				* amount + " " + Strings.currencyUnit(), new BuyRetryTask(screen));
	}
}
