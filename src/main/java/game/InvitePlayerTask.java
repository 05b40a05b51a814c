/*
 * Invites the player behind the selected notice by sending its id, then shows a cancelable
 * "inviting..." dialog.
 */
package game;

final class InvitePlayerTask implements Task
{
	private ContextMenuTask	screen;
	
	InvitePlayerTask(ContextMenuTask screen)
	{
		this.screen = screen;
	}
	
	@Override
	public final void execute()
	{
		// Does nothing when the selection is out of range or the notice's id is the local player's
		// own slot.
		if (screen.screen.selectedIndex < 0
				|| screen.screen.selectedIndex >= screen.screen.notices
						.size())
			return;
		Notice notice = (Notice) screen.screen.notices
				.elementAt(screen.screen.selectedIndex);
		if (notice.id == TerrainMidlet.player.slotId)
			return;
		Game.getInstance().request_top_page(notice.id);
		// Appends "..." to the localized inviting text.
		GameCanvas.showCancelDialog((new StringBuffer(
				String.valueOf(Strings.invitingMessage()))).append("...")
				.toString());
	}
}
