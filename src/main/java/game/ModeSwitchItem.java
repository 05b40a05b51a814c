/*
 * Applies the chosen option as GameState.gameMode and saves it under "graphic"; mode 2 reloads
 * DataTable, and any other mode activates the world.
 */
package game;

final class ModeSwitchItem extends ChoiceItem
{
	/**
	 * The settings screen argument is not kept.
	 */
	ModeSwitchItem(SettingsScreen settingsScreen, String label, int defaultIndex, String[] options)
	{
		super(label, defaultIndex, options);
	}

	@Override
	public final void execute()
	{
		GameState.gameMode = (byte) this.selected;
		GameUtil.saveByte("graphic", this.selected);
		if (GameState.gameMode != 2)
		{
			GameState.world.activate();
			return;
		}
		DataTable.load();
	}
}
