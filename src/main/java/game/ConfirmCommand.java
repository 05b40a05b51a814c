/*
 * Asks for confirmation with Strings.aA(). It passes a SendChoiceCommand, which later reads this
 * command's menu.
 */
package game;

final class ConfirmCommand implements Task {
   final LevelListScreen menu;

   ConfirmCommand(LevelListScreen menu) {
      this.menu = menu;
   }

   @Override
   public final void execute() {
      GameCanvas.showChoiceDialog(Strings.aA(), new SendChoiceCommand(this));
   }
}
