/*
 * Acts on the selected ItemListScreen entry. It first records the entry's type and text as the
 * status. An active entry then opens a text input. Any other entry sends its request at once with
 * empty text.
 */
package game;

final class ListSelectTask implements Task
{
	private ItemListScreen screen;
	
	ListSelectTask(ItemListScreen screen)
	{
		this.screen = screen;
	}
	
	@Override
	public final void execute()
	{
		// An empty list has no valid selection, so nothing happens.
		if (ItemListScreen.items.size() == 0)
			return;
		
		ItemSpec item = (ItemSpec) ItemListScreen.items
				.elementAt(ItemListScreen.selectedIndex);
		ItemListScreen.setStatus(item.typeId, item.text);
		if (item.active)
		{
			// The confirm task receives both the screen and the entry, so the typed text can be
			// sent with the same type.
			GameCanvas.mapScreen.show(Strings.entryPrompt() + ":",
					new ItemInputConfirmTask(screen, item),
					new ClosePanelTaskE(), 0);
			GameCanvas.activeScreen = GameCanvas.mapScreen;
		}
		else
		{
			// Copies the screen's level into RoomScene before sending it with the request.
			RoomScene.level = screen.level;
			Game.getInstance().sendJoinBoard(screen.level,
					item.typeId, "");
			GameCanvas.showInfoDialog(Strings.requestSent());
		}
	}
}
