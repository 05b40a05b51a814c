/*
 * Sends item action (1, 1) for the item currently shown on the holder's screen.
 */
package game;

final class ActionSendTask implements Task
{
	private BuildMenuAction2	screen;
	
	ActionSendTask(BuildMenuAction2 holder)
	{
		screen = holder;
	}
	
	@Override
	public final void execute()
	{
		Game.getInstance().sendItemAction((byte) 1, (byte) 1,
				screen.screen.getCurrentItem().id);
	}
}
