/*
 * Opens a code input with argument 3. CodeInputConfirmTask confirms it and ClosePanelTaskC
 * cancels it.
 */
package game;

final class ChallengePromptTask implements Task
{
	@Override
	public final void execute()
	{
		GameCanvas.mapScreen.show(Strings.codePrompt(),
				new CodeInputConfirmTask(),
				new ClosePanelTaskC(), 3);
		GameCanvas.activeScreen = GameCanvas.mapScreen;
	}
}
