/*
 * Performs the same server selection as ServerSelectTask, and also prints the chosen host and port
 * to standard output before login starts.
 */
package game;

final class ServerSelectTaskB implements Task
{
	private LoginScreen screen;
	
	ServerSelectTaskB(LoginScreen screen)
	{
		this.screen = screen;
	}
	
	@Override
	public final void execute()
	{
		// Returns early when no server labels exist, so the serverHosts and serverPorts arrays are never
		// indexed.
		if (Projectile.serverNames == null
				|| Projectile.serverNames.length == 0)
			return;
		TerrainMidlet.serverHost = Projectile.serverHosts[screen.menuIndex];
		TerrainMidlet.serverPort = Projectile.serverPorts[screen.menuIndex];
		System.out.println((new StringBuffer("[lb] IP= ")).append(
				TerrainMidlet.serverHost).append(" PORT= ")
				.append(TerrainMidlet.serverPort));
		screen.startLogin();
		// Stores menuIndex through saveByte under the shown key, after startLogin has run.
		GameUtil.saveByte("mcntn_data", screen.menuIndex);
	}
}
