/*
 * Shows a choice dialog that quotes the selected party item's price in the alternate currency.
 * Confirming runs ShowServerAction, which is given this task so it can reach screen.
 */
package game;

final class SendMessageTask implements Task
{
	final PartyItemScreen screen;
	
	SendMessageTask(PartyItemScreen packdetailpartyscreen)
	{
		screen = packdetailpartyscreen;
	}
	
	@Override
	public final void execute()
	{
		GameCanvas.showChoiceDialog(Strings.pricePrefix()
				+ GameUtil.formatThousands((long) screen.selectedItem.slotCount)
				+ " " + Strings.altCurrencyUnit(), new ShowServerAction(this));
	}
}
