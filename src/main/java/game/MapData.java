/*
 * Holds arrays of tile ids, tile attributes, flags, passability and visited markers.
 */
package game;

public final class MapData {
   public short[] tileIds;
   public short[] tileAttributes;
   public byte[] flags;
   public boolean[] passable;
   public boolean[] visited;
}
