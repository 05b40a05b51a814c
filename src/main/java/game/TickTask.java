/*
 * Each run handles exactly one case, in priority order. It closes an open dialog, or else clears a
 * pending reset, or else advances RoomScene.levelIndex.
 */
package game;

final class TickTask implements Task
{
	private RoomScene screen;
	
	TickTask(RoomScene screen)
	{
		this.screen = screen;
	}
	
	@Override
	public final void execute()
	{
		if (RoomScene.isDialogOpen(screen))
		{
			RoomScene.setDialogOpen(screen, false);
			return;
		}
		if (RoomScene.isPendingReset(screen))
		{
			RoomScene.clearPendingReset(screen);
			return;
		}
		// levelIndex cycles through 0, 1 and 2, then wraps back to 0.
		if (RoomScene.levelIndex < 2)
			RoomScene.levelIndex++;
		else
			RoomScene.levelIndex = 0;
	}
}
