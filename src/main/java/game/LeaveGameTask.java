/*
 * Joins a room. It shows a not-enough-money message when the entry fee exceeds the player's money,
 * and otherwise shows a cancelable joining dialog and sends the room's filter choices before the ready
 * signal.
 */
package game;

final class LeaveGameTask implements Task
{
	private RoomScene screen;
	
	LeaveGameTask(RoomScene packmatchscreen)
	{
		screen = packmatchscreen;
	}
	
	@Override
	public final void execute()
	{
		if (RoomScene.teamIdOf(screen) > TerrainMidlet.player.gold)
		{
			GameCanvas.showMessage(Strings.notEnoughMoney());
			return;
		}
		GameCanvas.showCancelDialog(Strings.joiningMessage());
		Game.getInstance().sendGunChange(screen.choices);
		Game.getInstance().send_ready();
	}
}
