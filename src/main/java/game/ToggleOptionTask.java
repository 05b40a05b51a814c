/*
 * Toggles the HP bar display flag and then saves settings.
 */
package game;

final class ToggleOptionTask implements Task
{
	@Override
	public final void execute()
	{
		Gunner.showHpBars = !Gunner.showHpBars;
		Gunner.saveSettings();
	}
}
