/*
 * Opens a code input with argument 3. CodeInputConfirmTask confirms it and ChallengeCancelTask
 * cancels it.
 */
package game;

final class ChallengePromptTask implements Task
{
	@Override
	public final void execute()
	{
		GameCanvas.mapScreen.showInput(Strings.codePrompt(),
				new CodeInputConfirmTask(),
				new ChallengeCancelTask(), 3);
		GameCanvas.activeScreen = GameCanvas.mapScreen;
	}
}
