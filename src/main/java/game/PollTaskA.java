/*
 * Sends a purchase request with argument 8 through Game.
 */
package game;

final class PollTaskA implements Task
{
	@Override
	public final void execute()
	{
		Game.getInstance().request_buy_item(8);
	}
}
