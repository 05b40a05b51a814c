/*
 * Switches the screen reached through the SetSpeedCommand into game mode 2 and makes it active. It
 * first saves the mode that was in use, then rebuilds the screen's two menu items for starting and
 * sound.
 */
package game;

final class GraphicReset implements Task {
    private final SetSpeedCommand command;

    GraphicReset(SetSpeedCommand command) {
        this.command = command;
    }

    @Override
    public final void execute() {
        // The old mode is saved under "graphic" before the fields below overwrite it.
        GameUtil.saveByte("graphic", GameState.gameMode);
        // The world is disposed only when the current mode is not already 2.
        if (GameState.gameMode != 2) {
            GameState.world.dispose();
        }
        SetSpeedCommand.getScreen(command).gameMode = 2;
        SetSpeedCommand.getScreen(command).active = true;
        SetSpeedCommand.getScreen(command).pending = null;
        SetSpeedCommand.getScreen(command).menuItem = new MenuItem(Strings.startLabel(), new StartGameCommand(SetSpeedCommand.getScreen(command)));
        SetSpeedCommand.getScreen(command).altItem = new MenuItem(Strings.soundLabel(), new InitSoundAction(SetSpeedCommand.getScreen(command)));
    }
}
