/*
 * Invites the player behind the selected notice by sending its id, then shows a cancelable
 * "inviting..." dialog.
 */
package game;

final class InvitePlayerTask implements Task
{
	private ContextMenuTask	menu;
	
	InvitePlayerTask(ContextMenuTask menu)
	{
		this.menu = menu;
	}
	
	@Override
	public final void execute()
	{
		// Does nothing when the selection is out of range or the notice's id is the local player's
		// own slot.
		if (menu.screen.selectedIndex < 0
				|| menu.screen.selectedIndex >= menu.screen.notices
						.size())
			return;
		Notice notice = (Notice) menu.screen.notices
				.elementAt(menu.screen.selectedIndex);
		if (notice.id == TerrainMidlet.player.slotId)
			return;
		Game.getInstance().request_top_page(notice.id);
		// Appends "..." to the localized inviting text.
		GameCanvas.showCancelDialog((new StringBuffer(
				String.valueOf(Strings.invitingMessage()))).append("...")
				.toString());
	}
}
