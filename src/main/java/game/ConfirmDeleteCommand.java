/*
 * Asks for confirmation with Strings.areYouSurePrompt(). It offers DeleteAbilityAction and CommitAbilityCommand as the
 * two choices, both built on the same ability screen.
 */
package game;

final class ConfirmDeleteCommand implements Task {
   private AbilityScreen screen;

   ConfirmDeleteCommand(AbilityScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void execute() {
      GameCanvas.showConfirmDialog(Strings.areYouSurePrompt(), new DeleteAbilityAction(this.screen), new CommitAbilityCommand(this.screen));
   }
}
