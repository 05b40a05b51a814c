/*
 * One segment of the prize wheel: type 0 is an item (iconIndex) with a count, type 1 an amount of
 * the primary currency, type 2 experience. message is the notice shown when the wheel stops on it,
 * worded like the segment's label.
 */
package game;

public final class WheelPrize {
   public byte type;
   public byte iconIndex;
   public int amount;
   public String message;

   public WheelPrize(byte type, byte iconIndex, int amount) {
      this.type = type;
      this.iconIndex = iconIndex;
      this.amount = amount;
      String prize;
      if (type == 0) {
         prize = amount + " " + Item.names[iconIndex];
      } else if (type == 1) {
         prize = GameUtil.formatThousands((long)amount) + " " + Strings.primaryCurrencyName();
      } else {
         prize = amount + "XP";
      }
      this.message = "B\u1ea1n nh\u1eadn \u0111\u01b0\u1ee3c " + prize;
   }
}
