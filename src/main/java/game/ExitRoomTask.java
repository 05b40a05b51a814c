/*
 * Sends the page request of the player list according to its mode, after clearing the pending flag.
 */
package game;

final class ExitRoomTask implements Task
{
	private PlayerListScreen screen;
	
	ExitRoomTask(PlayerListScreen screen)
	{
		this.screen = screen;
	}
	
	@Override
	public final void execute()
	{
		screen.pending = false;
		// Mode 0 or below sends a switch with the mode negated: mode -2 sends 2.
		if (screen.mode <= 0)
		{
			Game.getInstance().send_request_registry_page(
					(byte) (-screen.mode), screen.targetId);
		}
		else if (screen.mode == 3)
		{
			// Mode 3 sends setting (true, -1) and waits behind a cancelable dialog.
			Game.getInstance().sendInvite(true, -1);
			GameCanvas.showCancelDialog(Strings.waitingMessage());
		}
		else if (screen.mode == 5)
		{
			// Mode 5 sends targetId, narrowed to a byte, together with the id of the clan whose
			// members are listed.
			Game.getInstance().send_merge_gun((byte) screen.targetId,
					RankScreen.detailScreen.selectedItem.id);
			GameCanvas.showCancelDialog(Strings.waitingMessage());
		}
		else
		{
			// Every other positive mode (the friends list) asks for its list again.
			Game.getInstance()
					.sendFriendsRequest();
			GameCanvas.showCancelDialog(Strings.waitingMessage());
		}
	}
}
