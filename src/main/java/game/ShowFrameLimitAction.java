/*
 * Opens the shared input screen prefilled with the current Gunner.maxSegments value, so the
 * existing limit is edited rather than typed from scratch, and makes it active.
 */
package game;

final class ShowFrameLimitAction implements Task {

    @Override
    public final void execute() {
        GameCanvas.mapScreen.show("S\u1ed1 frame max(-1 \u0111\u1ec3 v\u1ebd full map)", new ShortInputTask(), new PlayMusicAltAction(), 1);
        GameCanvas.mapScreen.panel.setText(String.valueOf(Gunner.maxSegments));
        GameCanvas.activeScreen = GameCanvas.mapScreen;
    }
}
