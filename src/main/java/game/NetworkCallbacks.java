/*
 * Declares the callbacks that network message handling uses to drive the user interface: titles,
 * menus, messages and dialogs, entries, key/value pairs, records, and item lists that can be set,
 * appended or replaced.
 */
package game;

import java.util.Vector;

public interface NetworkCallbacks {
   void onDataLoaded();

   void showTitle(String title);

   void onConnected();

   void onConnecting();

   void onDisconnected();

   void setReady(int playerId, boolean ready);

   void showChat(String text, int playerId);

   void onKicked(int playerId, String reason);

   void addEntry(String name, boolean flag, String info);

   void addPair(String key, String value);

   void showFriends(Vector players);

   /**
    * Unlike showFriends, this one and showList also carry the page byte of the list they fill.
    */
   void showClanMembers(byte page, Vector players);

   void onSearchResult(Vector players);

   void onFriendRequestResult(byte result);

   void addNotice(Notice notice);

   void showNews(Vector items);

   void showMessage(String message);

   void showWarning(String message);

   void showDialog(String title, String message);

   void showInfo(String message);

   void moveSeat(int playerId, byte seat);

   void addRecord(String name, String value, byte type);

   void showList(byte type, byte page, Vector items, String title);
}
