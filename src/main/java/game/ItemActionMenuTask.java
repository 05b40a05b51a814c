/*
 * Opens a dialog for the holder's selected notice, titled with its sender. It offers accept and
 * close, and the first and middle slots both run the same SelectItemAction.
 */
package game;

final class ItemActionMenuTask implements Task
{
	final NoticeScreen owner;
	
	ItemActionMenuTask(NoticeScreen owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void execute()
	{
		// A selection out of range, including -1 or any index into an empty list, shows nothing.
		if (owner.selectedIndex < 0
				|| owner.selectedIndex >= owner.notices.size())
			return;
		Notice notice = (Notice) owner.notices
				.elementAt(owner.selectedIndex);
		SelectItemAction selectAction = new SelectItemAction(this);
		GameCanvas.dialogScreen.setup(notice.sender, new MenuItem(
				Strings.acceptLabel(), selectAction),
				new MenuItem("", selectAction),
				new MenuItem(Strings.closeLabel(),
						new ClosePanelTaskF()));
		// The dialog appears only after it becomes the active screen.
		GameCanvas.activeScreen = GameCanvas.dialogScreen;
	}
}
