/*
 * Applies the server chosen on the login screen. Host and port are taken from Projectile.serverHosts and
 * Projectile.serverPorts at menuIndex, login starts, and the index is stored.
 */
package game;

final class ServerSelectTask implements Task
{
	private LoginScreen screen;
	
	ServerSelectTask(LoginScreen screen)
	{
		this.screen = screen;
	}
	
	@Override
	public final void execute()
	{
		// With no server labels loaded there is nothing to choose from, so it returns before
		// indexing the arrays.
		if (Projectile.serverNames == null
				|| Projectile.serverNames.length == 0)
			return;
		TerrainMidlet.serverHost = Projectile.serverHosts[screen.menuIndex];
		TerrainMidlet.serverPort = Projectile.serverPorts[screen.menuIndex];
		(new StringBuffer("[lb] IP= ")).append(
				TerrainMidlet.serverHost).append(" PORT= ")
				.append(TerrainMidlet.serverPort);
		screen.startLogin();
		// Stores menuIndex through saveByte under the shown key, and only after login has been
		// started.
		GameUtil.saveByte("mcntn_data", screen.menuIndex);
	}
}
