/*
 * One row of the cached values block: its payload bytes, kind byte and five short values.
 */
package game;

public final class DataRow {
   public byte[] data;
   public byte kind;
   public short[] values;

   public DataRow(byte[] data, byte kind, short[] values) {
      this.data = data;
      this.kind = kind;
      this.values = values;
   }
}
