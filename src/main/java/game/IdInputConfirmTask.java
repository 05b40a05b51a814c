/*
 * Sends the typed number as amount type 1 and then closes the dialog. Null or empty input leaves
 * the dialog open.
 */
package game;

final class IdInputConfirmTask implements Task
{
	@Override
	public final void execute()
	{
		if (GameCanvas.mapScreen.panel.getText() != null
				&& !GameCanvas.mapScreen.panel.getText().equals(""))
		{
			try
			{
				Game.getInstance().char_respone((byte) 1,
						Integer.parseInt(GameCanvas.mapScreen.panel
								.getText()));
			}
			catch (NumberFormatException e)
			{
			}
			GameCanvas.clearDialog();
		}
	}
}
