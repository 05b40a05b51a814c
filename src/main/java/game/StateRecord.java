/*
 * One sprite part: a kind tag and its source rectangle in the sheet (srcX, srcY, width, height).
 */
package game;

public final class StateRecord {
   public byte kind;
   public int height;
   public int srcX;
   public int srcY;
   public int width;
}
