/*
 * Sends a purchase request with argument 4 through Game.
 */
package game;

final class PollTaskB implements Task
{
	@Override
	public final void execute()
	{
		Game.getInstance().request_buy_item(4);
	}
}
