/*
 * Sends the typed code as a search and shows a cancelable pending dialog. Input shorter than four
 * characters only shows a message.
 */
package game;

final class CodeInputConfirmTask implements Task
{
	@Override
	public final void execute()
	{
		if (GameCanvas.mapScreen.panel.getText().length() < 4)
		{
			GameCanvas.showMessage(Strings.inputTooShort());
			return;
		}
		else
		{
			GameCanvas.showCancelDialog(Strings.searchPending());
			Game.getInstance().request_get_top(
					GameCanvas.mapScreen.panel.getText());
			return;
		}
	}
}
