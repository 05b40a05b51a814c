/*
 * Clears the dialog first, then asks the platform to open the URL and ends the MIDlet. If the
 * request fails, the trace is printed and the app keeps running.
 */
package game;

final class PlatformOpenTaskB implements Task
{
	private final String	url;
	
	PlatformOpenTaskB(String url)
	{
		this.url = url;
	}
	
	@Override
	public final void execute()
	{
		GameCanvas.clearDialog();
		try
		{
			TerrainMidlet.instance.platformRequest(url);
			TerrainMidlet.instance.notifyDestroyed();
			return;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
}
