/*
 * Holds a kind tag, a count, a value and x/y coordinates.
 */
package game;

public final class StateRecord {
   public byte kind;
   public int count;
   public int value;
   public int x;
   public int y;
}
