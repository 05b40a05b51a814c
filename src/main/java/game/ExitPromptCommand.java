/*
 * Branches three ways. During a replay it sends mode 1 and clears isReplay. Otherwise it asks for
 * confirmation, with ClearAndStopAction when the local player's state is 5 and ResetLobbyTask for
 * any other state.
 */
package game;

final class ExitPromptCommand implements Task {
   @Override
   public final void execute() {
      if (GameState.isReplay) {
         Game.getInstance().sendMode((byte)1);
         GameState.isReplay = false;
      } else if (PlayerRoster.players[GameState.localPlayerIndex].state == 5) {
         GameCanvas.showChoiceDialog(Strings.leaveMatchPrompt(), new ClearAndStopAction());
      } else {
         GameCanvas.showChoiceDialog(Strings.quitCountsAsLossPrompt(), new ResetLobbyTask());
      }

   }
}
