/*
 * Confirms the trade quantity. It parses the input, stores the result in TradeScreen.quantity, and
 * chooses a purchase path from which of the item's posX and posY are set.
 */
package game;

import java.util.Vector;

class QuantityConfirmTask implements Task
{
	final Item item;
	final QuantityPromptTask prompt;
	
	QuantityConfirmTask(QuantityPromptTask packtradescreen, Item packitem)
	{
		prompt = packtradescreen;
		item = packitem;
	}
	
	@Override
	public final void execute()
	{
		int k = 1;
		try
		{
			k = Integer.parseInt(GameCanvas.mapScreen.panel.getText().trim());
		}
		catch (Exception e)
		{
			;
		}
		// Input that does not parse leaves k at 1, and zero or negative values are also forced to
		// 1.
		if (k <= 0)
			k = 1;
		TradeScreen.quantity = k;
		// Hides the input screen before any menu opens or any purchase is sent.
		GameCanvas.activeScreen = null;
		// If both positions are set, a two-entry payment menu opens. If only posX is set it buys
		// with type 0, and if only posY is set it buys with type 1. If both are -1, nothing is
		// sent.
		if (item.posX != -1 && item.posY != -1)
		{
			Vector menu = new Vector();
			menu.addElement(new MenuItem(Strings.firstPaymentOption(), new SendMarketAction(
					prompt)));
			menu.addElement(new MenuItem(Strings.secondPaymentOption(), new SendCommandAction(
					prompt)));
			GameCanvas.listMenu.layout(menu, 2);
		}
		else if (item.posX != -1)
			prompt.screen.buy((byte) 0, item.id, TradeScreen.quantity);
		else if (item.posY != -1)
			prompt.screen.buy((byte) 1, item.id, TradeScreen.quantity);
	}
}
