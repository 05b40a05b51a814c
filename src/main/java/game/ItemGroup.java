/*
 * One group of the equipment catalogue: the group id, the short read after it and the Vector of
 * IconEntry sub-groups whose children are the Item2 entries.
 */
package game;

import java.util.Vector;

public final class ItemGroup {
   public byte id;
   public short size;
   public Vector icons;

   public ItemGroup(byte id) {
      this.id = id;
   }
}
