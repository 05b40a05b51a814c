/*
 * If an equip menu instance exists, clears its sliding flag and attaches it to the game menu;
 * otherwise does nothing.
 */
package game;

final class ResumeStateCommand implements Task {
   @Override
   public final void execute() {
      if (EquipMenu.instance != null) {
         EquipMenu.instance.sliding = false;
         EquipMenu.instance.attach(GameMenu.instance);
      }

   }
}
