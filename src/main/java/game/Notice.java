/*
 * Holds a message id, sender, text and a read flag.
 */
package game;

public final class Notice {
   public int id;
   public String sender;
   public String text;
   public boolean read;
}
