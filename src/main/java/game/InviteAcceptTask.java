/*
 * Sends a join request for the player selected in the player list, using setting (false,
 * slotId), then shows a confirmation.
 */
package game;

final class InviteAcceptTask implements Task
{
	private PlayerListScreen screen;
	
	InviteAcceptTask(PlayerListScreen screen)
	{
		this.screen = screen;
	}
	
	@Override
	public final void execute()
	{
		PlayerProfile player;
		// Returns quietly when there is no list, when the index is past its end, or when the entry
		// is null; the assignment inside the condition captures the player for later use.
		if (screen.players == null
				|| screen.players.size() <= screen.selectedIndex
				|| (player = (PlayerProfile) screen.players
						.elementAt(screen.selectedIndex)) == null)
			return;
		new StringBuffer("[fy] ID invite = ").append(player.slotId);
		Game.getInstance().sendInvite(false, player.slotId);
		GameCanvas.showMessage(Strings.joinRequestSent());
	}
}
