/*
 * Pairs a type byte with a children Vector that starts null.
 */
package game;

import java.util.Vector;

public final class IconEntry {
   public byte type;
   public Vector children;

   public IconEntry(byte type) {
      this.type = type;
   }
}
