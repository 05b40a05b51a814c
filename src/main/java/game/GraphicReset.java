/*
 * Switches the login screen reached through the SetSpeedCommand to mode 2 (the volume page) with its
 * intro phase on. It first saves the graphics mode that was in use, then rebuilds the screen's soft
 * keys: start in the centre, sound on the right and none on the left.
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
        SetSpeedCommand.getScreen(command).mode = 2;
        SetSpeedCommand.getScreen(command).introPhase = true;
        SetSpeedCommand.getScreen(command).leftCommand = null;
        SetSpeedCommand.getScreen(command).centerCommand = new MenuItem(Strings.startLabel(), new StartGameCommand(SetSpeedCommand.getScreen(command)));
        SetSpeedCommand.getScreen(command).rightCommand = new MenuItem(Strings.soundLabel(), new InitSoundAction(SetSpeedCommand.getScreen(command)));
    }
}
