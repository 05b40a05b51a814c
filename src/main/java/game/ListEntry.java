/*
 * One row of the news and offers list (server message 99): an id sent back when the row is
 * chosen, the title shown, and a link ("http://..." opens the browser, "napthe:..." the card
 * top-up).
 */
package game;

public final class ListEntry {
   public String id;
   public String title;
   public String link;
}
