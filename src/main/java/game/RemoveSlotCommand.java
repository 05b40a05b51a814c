/*
 * Stores the local player's current position as its last position and resets the shared game
 * clock. It then lowers the panel's action points by one through GameState's static accessors.
 */
package game;

final class RemoveSlotCommand implements Task {
   private GameState panel;

   RemoveSlotCommand(GameState panel) {
      this.panel = panel;
   }

   @Override
   public final void execute() {
      PlayerRoster.players[GameState.localPlayerIndex].lastX = PlayerRoster.players[GameState.localPlayerIndex].posX;
      PlayerRoster.players[GameState.localPlayerIndex].lastY = PlayerRoster.players[GameState.localPlayerIndex].posY;
      GameState.clock.reset();
      GameState.setActionPoints(this.panel, GameState.getActionPoints(this.panel) - 1);
   }
}
