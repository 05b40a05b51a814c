/*
 * Deletes all stored records through GameUtil.deleteAllRecords when run.
 */
package game;

final class ReloadDataCommand implements Task {
   @Override
   public final void execute() {
      GameUtil.deleteAllRecords();
   }
}
