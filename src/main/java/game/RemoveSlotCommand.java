/*
 * Stores the local player's current position as its last position and resets the shared game
 * clock. It then lowers the panel's action points by one through GameScreen's static accessors.
 */
package game;

final class RemoveSlotCommand implements Task {
   private GameScreen panel;

   RemoveSlotCommand(GameScreen panel) {
      this.panel = panel;
   }

   @Override
   public final void execute() {
      PlayerRoster.players[GameScreen.localPlayerIndex].lastX = PlayerRoster.players[GameScreen.localPlayerIndex].posX;
      PlayerRoster.players[GameScreen.localPlayerIndex].lastY = PlayerRoster.players[GameScreen.localPlayerIndex].posY;
      GameScreen.clock.reset();
      GameScreen.setActionPoints(this.panel, GameScreen.getActionPoints(this.panel) - 1);
   }
}
