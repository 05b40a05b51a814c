/*
 * Opens an input box prefilled with the current Gunner.labelStep. PriceInputConfirmTask stores the
 * confirmed value, and CloseAction3 cancels.
 */
package game;

final class FrameCountPromptTask implements Task
{
	@Override
	public final void execute()
	{
		GameCanvas.mapScreen.show(
				"Số frame 2(số frame để vẽ số)", new PriceInputConfirmTask(),
				new CloseAction3(), 1);
		GameCanvas.mapScreen.panel.setText(String
				.valueOf(Gunner.labelStep));
		GameCanvas.activeScreen = GameCanvas.mapScreen;
	}
}
