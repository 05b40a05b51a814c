/*
 * Only clears the current dialog, the same as the other PlayMusic tasks.
 */
package game;

final class PlayMusicThirdAction implements Task {

    @Override
    public final void execute() {
        GameCanvas.clearDialog();
    }
}
