/*
 * Opens an external link in one of three ways, chosen by type. Type 0 asks first in a dialog. Type
 * 1 opens the link and exits the app. Type 2 opens the link, keeps running, and closes the dialog.
 * Any other type does nothing.
 */
package game;

final class PlatformLinkTask implements Task
{
	private final byte		type;
	private final String	url;
	
	PlatformLinkTask(byte linkType, String url)
	{
		type = linkType;
		this.url = url;
	}
	
	@Override
	public final void execute()
	{
		// Built up front so both dialog layouts can reuse it as the open entry.
		PlatformOpenTaskB platformopentaskb = new PlatformOpenTaskB(
				url);
		if (type == 0)
		{
			// On BlackBerry the first slot is left empty and the alternate entry uses
			// OpenAppLinkAction. Elsewhere the open entry fills the first two slots and the
			// alternate entry uses OpenLinkAction.
			if (GameCanvas.isBlackBerry)
				GameCanvas.dialogScreen.setup(Strings.linkDialogTitle(), null,
						new MenuItem(Strings.openLinkLabel(), platformopentaskb),
						new MenuItem(Strings.alternateLinkLabel(),
								new OpenAppLinkAction(url)));
			else
				GameCanvas.dialogScreen.setup(Strings.linkDialogTitle(), new MenuItem(
						Strings.openLinkLabel(), platformopentaskb), new MenuItem("",
						platformopentaskb), new MenuItem(Strings.alternateLinkLabel(),
						new OpenLinkAction(url)));
		}
		else if (type == 1)
			try
			{
				// If platformRequest throws, notifyDestroyed is skipped and the app keeps running.
				TerrainMidlet.instance.platformRequest(url);
				TerrainMidlet.instance.notifyDestroyed();
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		else if (type == 2)
		{
			try
			{
				TerrainMidlet.instance.platformRequest(url);
			}
			catch (Exception exception1)
			{
				exception1.printStackTrace();
			}
			// Runs even when platformRequest throws, so type 2 always closes the dialog.
			GameCanvas.clearDialog();
		}
	}
}
