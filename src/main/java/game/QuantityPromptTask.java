/*
 * Starts a trade purchase. Items with id 36 or 37, when the detail view is not shown, get a
 * confirm dialog first. Every other item opens a quantity input prefilled with "1". Both input
 * callbacks receive this task so they can reach screen.
 */
package game;

final class QuantityPromptTask implements Task
{
	final TradeScreen screen;
	
	QuantityPromptTask(TradeScreen tradescreen)
	{
		screen = tradescreen;
	}
	
	@Override
	public final void execute()
	{
		if (!screen.showDetail
				&& TradeScreen.getSelectedItem() != null
				&& (TradeScreen.getSelectedItem().id == 36 || TradeScreen
						.getSelectedItem().id == 37))
			GameCanvas.showConfirmDialog(Strings.specialItemConfirm(),
					new SetGiftFlagAction(this), new ClearFlagAction(this));
		else
		{
			Item item = TradeScreen.getSelectedItem();
			// With no selected item there is nothing to buy, so no prompt opens.
			if (item == null)
				return;
			GameCanvas.mapScreen.show("Nhập số lượng:",
					new QuantityConfirmTask(this, item), new DismissTask(this),
					1);
			GameCanvas.mapScreen.panel.setText("1");
			GameCanvas.activeScreen = GameCanvas.mapScreen;
		}
	}
}
