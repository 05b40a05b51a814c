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
		if (GameCanvas.mapScreen.input.getText() != null
				&& !GameCanvas.mapScreen.input.getText().equals(""))
		{
			Game.getInstance().sendAmount((byte) 1,
					Integer.parseInt(GameCanvas.mapScreen.input
							.getText()));
			GameCanvas.clearDialog();
		}
	}
}
