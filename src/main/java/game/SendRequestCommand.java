/*
 * Carries a kind, a param and a message fixed at construction. On execute it stores kind as
 * RoomScene.level, passes param and message to ItemListScreen.setStatus, and sends kind and param
 * as a slot message with empty text.
 */
package game;

final class SendRequestCommand implements Task {
   private final byte kind;
   private final byte param;
   private final String message;

   SendRequestCommand(byte kind, byte param, String message) {
      this.kind = kind;
      this.param = param;
      this.message = message;
   }

   @Override
   public final void execute() {
      RoomScene.level = this.kind;
      ItemListScreen.setStatus(this.param, this.message);
      Game.getInstance().sendJoinBoard(this.kind, this.param, "");
   }
}
