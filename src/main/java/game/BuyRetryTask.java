/*
 * Sends the shop purchase for the current item with type bytes (1, 0), resetting the picker state
 * first.
 */
package game;

final class BuyRetryTask implements Task
{
	private BuyQuantityTask	screen;
	
	BuyRetryTask(BuyQuantityTask packbuyquantitycommand)
	{
		screen = packbuyquantitycommand;
	}
	
	@Override
	public final void execute()
	{
		GameCanvas.showMessage(Strings.requestSent());
		// Clears the item's selected count and flag so the next purchase starts from nothing.
		screen.screen.getCurrentItem().badgeCount = 0;
		screen.screen.getCurrentItem().stackable = false;
		screen.screen.inQuantityPicker = false;
		// Reads the amount before quantity is reset to 1; a non-positive quantity sends 1.
		int amount = screen.screen.quantity > 0 ? screen.screen.quantity
				: 1;
		screen.screen.quantity = 1;
		Game.getInstance().request_submit_party((byte) 1,
				(byte) 0, screen.screen.getCurrentItem().iconIndex, amount);
	}
}
