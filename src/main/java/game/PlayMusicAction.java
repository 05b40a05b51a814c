/*
 * Only clears the current dialog on GameCanvas when run.
 */
package game;

final class PlayMusicAction implements Task {

    @Override
    public final void execute() {
        GameCanvas.clearDialog();
    }
}
