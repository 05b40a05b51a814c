/*
 * Sends setting (true, -1) and then tells the user the request was sent.
 */
package game;

final class LeaveRoomTask implements Task
{
	@Override
	public final void execute()
	{
		Game.getInstance().sendInvite(true, -1);
		GameCanvas.showMessage(Strings.requestSent());
	}
}
