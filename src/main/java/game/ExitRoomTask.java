/*
 * Answers a NotifyScreen prompt according to its mode, after clearing the pending flag.
 */
package game;

final class ExitRoomTask implements Task
{
	private PlayerListScreen screen;
	
	ExitRoomTask(PlayerListScreen packnotifyscreen)
	{
		screen = packnotifyscreen;
	}
	
	@Override
	public final void execute()
	{
		screen.pending = false;
		// Mode 0 or below sends a switch with the mode negated: mode -2 sends 2.
		if (screen.mode <= 0)
		{
			Game.getInstance().sendSwitch(
					(byte) (-screen.mode), screen.targetId);
		}
		else if (screen.mode == 3)
		{
			// Mode 3 sends setting (true, -1) and waits behind a cancelable dialog.
			Game.getInstance().sendSetting(true, -1);
			GameCanvas.showCancelDialog(Strings.waitingMessage());
		}
		else if (screen.mode == 5)
		{
			// Mode 5 sends targetId, narrowed to a byte, together with the current match host's
			// id.
			Game.getInstance().sendChoice((byte) screen.targetId,
					RoomScene.current.host.id);
			GameCanvas.showCancelDialog(Strings.waitingMessage());
		}
		else
		{
			// Every other positive mode sends targetId as a selection index.
			Game.getInstance()
					.sendSelectIndex(screen.targetId);
			GameCanvas.showCancelDialog(Strings.waitingMessage());
		}
	}
}
