/*
 * Shows the players notice with SetModeOneAction attached, which sets menuStep to 1.
 */
package game;

final class ShowPlayersAction implements Task {

    @Override
    public final void execute() {
        GameCanvas.showNotice(Strings.playersNotice(), new SetModeOneAction());
    }
}
