/*
 * Reads a short from the map screen's input into Gunner.maxSegments, then closes the dialog and
 * saves settings.
 */
package game;

final class ShortInputTask implements Task
{
	@Override
	public final void execute()
	{
		short value;
		try
		{
			value = (short) Short.parseShort(GameCanvas.mapScreen.panel
					.getText());
		}
		catch (Exception e)
		{
			// Any parse failure, for example empty text or "40000" (outside short range), falls
			// back to 100.
			value = 100;
		}
		Gunner.maxSegments = value;
		GameCanvas.clearDialog();
		Gunner.saveSettings();
	}
}
