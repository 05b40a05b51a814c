/*
 * Shows the login screen's main list menu with five entries in fixed order, each bound to its own
 * task. The tasks are StartRegistrationAction, ShowSearchAction, CallNumberAction, ReloadDataCommand
 * (which deletes all stored records) and ShutdownTask.
 */
package game;

import java.util.Vector;

final class MainMenuCommand implements Task {
   private final LoginScreen screen;

   MainMenuCommand(LoginScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void execute() {
      Vector entries;
      (entries = new Vector()).addElement(new MenuItem(Strings.registerLabel(), new StartRegistrationAction(this.screen)));
      entries.addElement(new MenuItem(Strings.findAccountLabel(), new ShowSearchAction(this.screen)));
      entries.addElement(new MenuItem(Strings.callHotlineLabel(), new CallNumberAction(this.screen)));
      entries.addElement(new MenuItem(Strings.clearDataLabel(), new ReloadDataCommand()));
      entries.addElement(new MenuItem(Strings.exitLabel(), new ShutdownTask()));
      GameCanvas.listMenu.layout(entries, 0);
   }
}
