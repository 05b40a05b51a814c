/*
 * Starts a shop purchase on ItemMenuScreen. If a quantity was already picked, it goes straight to
 * price confirmation. Otherwise stackable items get a quantity input, and other items are priced
 * at quantity 1. Every confirmation path ends in BuyRetryTask.
 */
package game;

final class BuyQuantityTask implements Task
{
	final ItemMenuScreen screen;
	
	BuyQuantityTask(ItemMenuScreen packitemmenuscreen)
	{
		screen = packitemmenuscreen;
	}
	
	@Override
	public final void execute()
	{
		if (screen.quantity > 0
				&& screen.inQuantityPicker)
		{
			int count = screen.quantity;
			// maxLevel (the coin price) is widened to long before the multiply, so a large total such as 50000 ×
			// 100000 cannot overflow int.
			GameCanvas.showChoiceDialog(Strings.pricePrefix()
					+ (long) screen.currentItem.maxLevel * count
					+ " " + Strings.currencyUnit(), new BuyRetryTask(this));
		}
		else
		{
			if (screen.getCurrentItem().stackable)
			{
				GameCanvas.mapScreen.show("Nhập số lượng:",
						new BuyQuantityConfirmTask(this),
						new DismissTaskB(this), 1);
				// Prefills the remembered quantity when it is above 1, and "1" otherwise.
				GameCanvas.mapScreen.panel
						.setText(screen.quantity > 1 ? String
								.valueOf(screen.quantity) : "1");
				GameCanvas.activeScreen = GameCanvas.mapScreen;
			}
			else
			{
				// Non-stackable items always buy exactly one.
				screen.quantity = 1;
				GameCanvas.showChoiceDialog(Strings.pricePrefix()
						+ screen.currentItem.maxLevel + " "
						+ Strings.currencyUnit(), new BuyRetryTask(this));
			}
		}
	}
}
