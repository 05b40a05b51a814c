/*
 * Shows a list menu of the two given menu items in order, passing 2 as listMenu.layout's second
 * argument.
 */
package game;

import java.util.Vector;

final class TwoItemMenuTaskB implements Task
{
	private final MenuItem	item1;
	private final MenuItem	item2;
	
	TwoItemMenuTaskB(MenuItem first, MenuItem second)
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
		GameCanvas.listMenu.layout(menu, 2);
	}
}
