/*
 * Sends a non-empty typed name to the server, copies it into ItemListScreen.statusText, and
 * reports that it was sent. Empty input does nothing.
 */
package game;

final class NameInputConfirmTask implements Task
{
	@Override
	public final void execute()
	{
		if (!GameCanvas.mapScreen.panel.getText().equals(""))
		{
			String s = GameCanvas.mapScreen.panel.getText();
			Game.getInstance().sendName(s);
			ItemListScreen.statusText = s;
			GameCanvas.showMessage(Strings.nameSent());
		}
	}
}
