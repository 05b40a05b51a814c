/*
 * The two shared action buttons that GameCanvas creates at start-up, told apart by their kind
 * (0 and 1).
 */
package game;

public final class ActionButton {
   public static ActionButton instance;
   public static ActionButton instance2;
   public int kind;

   public ActionButton(int kind) {
      this.kind = kind;
   }
}
