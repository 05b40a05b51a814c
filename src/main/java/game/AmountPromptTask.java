/*
 * Opens an amount input that IdInputConfirmTask handles and ClosePanelTaskB cancels.
 */
package game;

final class AmountPromptTask implements Task
{
	@Override
	public final void execute()
	{
		GameCanvas.mapScreen.show(Strings.amountPrompt(), new IdInputConfirmTask(),
				new ClosePanelTaskB(), 1);
		GameCanvas.activeScreen = GameCanvas.mapScreen;
	}
}
