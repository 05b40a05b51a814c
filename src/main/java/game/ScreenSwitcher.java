/*
 * Opens the settings screen from a room or a match (the "options" and "settings" entries) and
 * puts the screen it came from back, as it was, when the settings' OK runs.
 */
package game;

public final class ScreenSwitcher implements Task {
   public static ScreenSwitcher instance = new ScreenSwitcher();
   private BaseScreen back;

   public final void switchTo(BaseScreen back) {
      this.back = back;
      if (SettingsScreen.instance == null) {
         SettingsScreen.instance = new SettingsScreen();
      }

      SettingsScreen.instance.attach(back);
      SettingsScreen.instance.leftCommand = new MenuItem("OK", this);
   }

   @Override
   public final void execute() {
      // the settings screen is used from the game menu too, where OK goes back to the menu
      SettingsScreen.instance.leftCommand = new MenuItem("OK", new StopPlayerAction());
      GameCanvas.sceneManager = this.back;
   }
}
