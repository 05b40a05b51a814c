/*
 * The typed constructor sets index to -1, while the no-argument one leaves index and type at the
 * byte default 0.
 */
package game;

public final class RoomEntry {
   public byte type;
   public String label;
   public byte index;
   public byte state;

   public RoomEntry(byte type) {
      this.label = "";
      this.index = -1;
      this.state = 0;
      this.type = type;
   }

   public RoomEntry() {
      this.label = "";
      this.state = 0;
   }
}
