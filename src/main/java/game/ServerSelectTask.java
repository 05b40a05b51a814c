/*
 * Applies the server chosen on the login screen. Host and port are taken from Projectile.hints and
 * Projectile.tileData at menuIndex, login starts, and the index is stored.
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
		if (Projectile.labels == null
				|| Projectile.labels.length == 0)
			return;
		TerrainMidlet.serverHost = Projectile.hints[screen.menuIndex];
		TerrainMidlet.serverPort = Projectile.tileData[screen.menuIndex];
		(new StringBuffer("[lb] IP= ")).append(
				TerrainMidlet.serverHost).append(" PORT= ")
				.append(TerrainMidlet.serverPort);
		screen.startLogin();
		// Stores menuIndex through saveByte under the shown key, and only after login has been
		// started.
		GameUtil.saveByte("mcntn_data", screen.menuIndex);
	}
}
