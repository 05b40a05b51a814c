/*
 * Plain holder of public game data fields with no behaviour; its arrays stay null until a caller
 * assigns them.
 */
package game;

public final class DataBlock {
   public int score;
   public String name;
   public byte mode;
   public short[] values;
   public boolean[] flags;
   public byte[] bytes;
   public byte level;
   public byte phase;
   public int timer;
   public boolean active;
}
