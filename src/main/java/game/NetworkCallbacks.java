/*
 * Declares the callbacks that network message handling uses to drive the user interface: titles,
 * menus, messages and dialogs, entries, key/value pairs, records, and item lists that can be set,
 * appended or replaced.
 */
package game;

import java.util.Vector;

public interface NetworkCallbacks {
   void reset();

   void showTitle(String title);

   void showMenu();

   void hideMenu();

   void refresh();

   void setOption(int index, boolean enabled);

   void setCount(String name, int count);

   void setLabel(int index, String label);

   void addEntry(String name, boolean flag, String info);

   void addPair(String key, String value);

   void setItems(Vector items);

   /**
    * Unlike setItems, this one and showList also carry a byte type that tags the list they fill.
    */
   void setListItems(byte type, Vector items);

   void appendItems(Vector items);

   void setState(byte state);

   void setTarget(Notice notice);

   void replaceItems(Vector items);

   void showMessage(String message);

   void showWarning(String message);

   void showDialog(String title, String message);

   void showInfo(String message);

   void setCode(int code, byte type);

   void addRecord(String name, String value, byte type);

   void showList(byte type, byte page, Vector items, String title);
}
