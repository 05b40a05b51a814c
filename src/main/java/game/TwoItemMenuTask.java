/*
 * Shows a list menu built from exactly the two menu items given at construction, in that order,
 * passing 0 as listMenu.layout's second argument.
 */
package game;

import java.util.Vector;

final class TwoItemMenuTask implements Task
{
	private final MenuItem	item1;
	private final MenuItem	item2;
	
	TwoItemMenuTask(MenuItem first, MenuItem second)
	{
		item1 = first;
		item2 = second;
	}
	
	@Override
	public final void execute()
	{
		Vector menu = new Vector();
		menu.addElement(item1);
		menu.addElement(item2);
		GameCanvas.listMenu.layout(menu, 0);
	}
}
