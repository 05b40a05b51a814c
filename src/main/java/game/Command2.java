/*
 * The typed constructor sets index to -1, while the no-argument one leaves index and type at the
 * byte default 0.
 */
package game;

public final class Command2 {
   public byte type;
   public String label;
   public byte index;
   public byte state;

   public Command2(byte type) {
      this.label = "";
      this.index = -1;
      this.state = 0;
      this.type = type;
   }

   public Command2() {
      this.label = "";
      this.state = 0;
   }
}
