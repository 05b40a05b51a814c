/*
 * One sprite frame: per part, its x and y offsets (partX, partY), its part kind, whether it is
 * flipped, and a visited marker.
 */
package game;

public final class MapData {
   public short[] partX;
   public short[] partY;
   public byte[] partKinds;
   public boolean[] flipped;
   public boolean[] visited;
}
