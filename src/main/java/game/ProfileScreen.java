/*
 * Screen singleton that GameCanvas.initGameObjects creates with the other screens. Nothing in the
 * game shows it: the player's own profile is StatsScreen, opened from the social menu.
 */
package game;

public final class ProfileScreen extends BaseScreen
{
	public static ProfileScreen instance;
}
