/*
 * Registers a card. Empty input gets a notice whose action reopens the input screen. Otherwise the
 * text goes into fields[1], and card is sent together with fields[0] and fields[1].
 */
package game;

final class CardInputConfirmTask implements Task
{
	private final String	fields[];
	private final String	card;
	
	CardInputConfirmTask(String values[], String s)
	{
		fields = values;
		card = s;
	}
	
	@Override
	public final void execute()
	{
		if (GameCanvas.mapScreen.panel.getText()
				.equals(""))
		{
			GameCanvas.showNotice(Strings.emptyInputNotice(),
					new ShowInputScreenTaskC());
			return;
		}
		// Writes into the array passed at construction, so any other holder of that array sees the
		// entered value.
		fields[1] = GameCanvas.mapScreen.panel.getText();
		(new StringBuffer("[ip] String card= "))
				.append(card);
		Game.getInstance().sendRegister(card, fields[0],
				fields[1]);
		GameCanvas.showMessage(Strings.requestSent());
	}
}
