/*
 * Sends a conditional request of type 1 and sub 0 with the id of the level selected in the
 * parent's menu.
 */
package game;

final class SendChoiceCommand implements Task {
   private ConfirmCommand parent;

   SendChoiceCommand(ConfirmCommand parent) {
      this.parent = parent;
   }

   @Override
   public final void execute() {
      Game.getInstance().send_request_party((byte)1, (byte)0, this.parent.menu.getSelectedLevel().rank);
   }
}
