/*
 * If an equip menu instance exists, clears its busy flag and attaches it to the game menu;
 * otherwise does nothing.
 */
package game;

final class ResumeStateCommand implements Task {
   @Override
   public final void execute() {
      if (EquipMenu.instance != null) {
         EquipMenu.instance.busy = false;
         EquipMenu.instance.attach(GameMenu.instance);
      }

   }
}
