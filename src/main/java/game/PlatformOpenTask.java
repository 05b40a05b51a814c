/*
 * Passes the stored URL to the platform and then ends the MIDlet. If the request throws, the stack
 * trace is printed and the app keeps running.
 */
package game;

final class PlatformOpenTask implements Task
{
	private final String	url;
	
	PlatformOpenTask(String url)
	{
		this.url = url;
	}
	
	@Override
	public final void execute()
	{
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
