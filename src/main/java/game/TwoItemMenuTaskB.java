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
	
	TwoItemMenuTaskB(MenuItem menuitem, MenuItem menuitem2)
	{
		item1 = menuitem;
		item2 = menuitem2;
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
