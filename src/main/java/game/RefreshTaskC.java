/*
 * Enables special mode when RoomScene.mapType is 5, then shows the room options again.
 */
package game;

final class RefreshTaskC implements Task
{
	@Override
	public final void execute()
	{
		LevelSelectScreen.instance.reversed = RoomScene.mapType == 5;
		LevelSelectScreen.instance.onShow();
	}
}
