/*
 * Screen singleton that GameCanvas.initGameObjects creates with the other screens. Nothing in the
 * game shows it: help texts are shown as messages (ShowHelpTask).
 */
package game;

public final class HelpScreen extends BaseScreen
{
	public static HelpScreen instance;
}
