/*
 * Makes the map screen, which holds the input field, the active screen.
 */
package game;

final class ShowInputCommand implements Task {
   @Override
   public final void execute() {
      GameCanvas.activeScreen = GameCanvas.mapScreen;
   }
}
