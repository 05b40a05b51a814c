/*
 * Shows a four-entry context menu for a NoticeScreen: remove, clear, help and invite. The remove,
 * clear and invite actions receive this task, so they reach the holder through its screen field.
 */
package game;

import java.util.Vector;

final class ContextMenuTask implements Task
{
	final NoticeScreen screen;
	
	ContextMenuTask(NoticeScreen screen)
	{
		this.screen = screen;
	}
	
	@Override
	public final void execute()
	{
		Vector menu = new Vector();
		menu.addElement(new MenuItem(Strings.removeLabel(),
				new RemoveEntryAction(this)));
		menu.addElement(new MenuItem(Strings.clearLabel(),
				new ClearListCommand(this)));
		menu.addElement(new MenuItem(Strings.helpLabel(),
				new ShowHelpTask()));
		menu.addElement(new MenuItem(Strings.inviteLabel(),
				new InvitePlayerTask(this)));
		GameCanvas.listMenu.layout(menu, 0);
	}
}
