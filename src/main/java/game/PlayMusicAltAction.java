/*
 * Only clears the current GameCanvas dialog, the same as PlayMusicAction.
 */
package game;

final class PlayMusicAltAction implements Task {

    @Override
    public final void execute() {
        GameCanvas.clearDialog();
    }
}
