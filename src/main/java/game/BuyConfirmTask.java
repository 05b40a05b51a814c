/*
 * Sends the shop purchase for the current item with type bytes (1, 1), after resetting the item's
 * count and the picker state.
 */
package game;

final class BuyConfirmTask implements Task
{
	private BuyQuantityCommand	screen;
	
	BuyConfirmTask(BuyQuantityCommand packbuyquantitycommand)
	{
		screen = packbuyquantitycommand;
	}
	
	@Override
	public final void execute()
	{
		GameCanvas.showMessage(Strings.requestSent());
		screen.owner.getCurrentItem().badgeCount = 0;
		screen.owner.getCurrentItem().stackable = false;
		screen.owner.inQuantityPicker = false;
		// Captures quantity first, turning a non-positive value into 1, then resets the screen's
		// quantity to 1 for the next purchase.
		int amount = screen.owner.quantity > 0 ? screen.owner.quantity
				: 1;
		screen.owner.quantity = 1;
		Game.getInstance().request_submit_party((byte) 1,
				(byte) 1, screen.owner.getCurrentItem().iconIndex, amount);
	}
}
