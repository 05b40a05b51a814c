/*
 * Parses the input as a short into Gunner.labelStep, using 100 on any parse error, then closes the
 * dialog and saves settings.
 */
package game;

final class PriceInputConfirmTask implements Task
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
			value = 100;
		}
		Gunner.labelStep = value;
		GameCanvas.clearDialog();
		Gunner.saveSettings();
	}
}
