/*
 * Buys the party-item screen's selected item in coins: the confirm of ShowRankAction's price
 * dialog. Sends item action (1, 1) for that item.
 */
package game;

final class ActionSendTask implements Task
{
	private ShowRankAction	screen;
	
	ActionSendTask(ShowRankAction holder)
	{
		screen = holder;
	}
	
	@Override
	public final void execute()
	{
		Game.getInstance().request_list((byte) 1, new int[] {
				screen.screen.getSelectedItem().itemId}, (short) -1, (byte) -1);
	}
}
