/*
 * Reopens the view of the parent CheckChangesCommand's equip menu via openView.
 */
package game;

final class RetryCommand implements Task {
   private CheckChangesCommand parent;

   RetryCommand(CheckChangesCommand parent) {
      this.parent = parent;
   }

   @Override
   public final void execute() {
      this.parent.form.openView();
   }
}
