/*
 * Sends mission action 1 for the mission selected on the screen, with its id narrowed to a byte,
 * then shows a request-sent message.
 */
package game;

final class SendCommandTask implements Task
{
	private MissionScreen screen;
	
	SendCommandTask(MissionScreen screen)
	{
		this.screen = screen;
	}
	
	@Override
	public final void execute()
	{
		Game.getInstance().send_comming_message((byte) 1,
				(byte) screen.getSelectedMission().id);
		GameCanvas.showMessage(Strings.requestSent());
	}
}
