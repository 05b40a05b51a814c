/*
 * Saves the current speed level under the "speed" key. It then puts the login screen into mode 1
 * with its intro phase on and sets a centre soft key that runs GraphicReset.
 */
package game;

final class SetSpeedCommand implements Task {
   private final LoginScreen screen;

   SetSpeedCommand(LoginScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void execute() {
      GameUtil.saveByte("speed", GameCanvas.speedLevel);
      this.screen.mode = 1;
      this.screen.introPhase = true;
      this.screen.centerCommand = new MenuItem(Strings.chooseLabel(), new GraphicReset(this));
   }

   /**
    * Static accessor for the private screen field.
    */
   static LoginScreen getScreen(SetSpeedCommand command) {
      return command.screen;
   }
}
