/*
 * Lets the player set shot power, but only during a match. The input is prefilled with
 * Gunner.maxCharge and parsed by ParseLevelAction.
 */
package game;

public final class ArmyRaiseTask implements Task
{
	@Override
	public final void execute()
	{
		// Requires the scene manager to be the live GameState instance; otherwise a cancelable
		// notice explains the restriction.
		if (GameCanvas.sceneManager == GameState.instance
				&& GameState.instance != null)
		{
			GameCanvas.mapScreen.show("Lực bắn", new ParseLevelAction(),
					new ClearScreenAltAction(), 1);
			GameCanvas.mapScreen.panel.setText(String
					.valueOf(Gunner.maxCharge));
			GameCanvas.activeScreen = GameCanvas.mapScreen;
		}
		else
			GameCanvas.showCancelDialog("Cần ở trong trận mới cài được lực bắn");
	}
}
