/*
 * Makes the map screen, which holds the text input box, the active screen.
 */
package game;

final class ShowInputScreenTaskB implements Task
{
	@Override
	public final void execute()
	{
		GameCanvas.activeScreen = GameCanvas.mapScreen;
	}
}
