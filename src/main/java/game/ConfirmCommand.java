/*
 * Asks for confirmation with Strings.areYouSurePrompt(). It passes a SendChoiceCommand, which later reads this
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
      GameCanvas.showChoiceDialog(Strings.areYouSurePrompt(), new SendChoiceCommand(this));
   }
}
