/*
 * Builds and shows the in-match "V9 MENU" list of the V9Data settings: HP bars and server banners
 * on or off, the trajectory segment limit and label step, the game speed and the clock. The
 * on/off labels show the current value, so the list is built again on every open.
 */
package game;

import java.util.Vector;

final class BuildOptionsMenuAction implements Task {

    @Override
    public final void execute() {
        final Vector vector = new Vector();
        vector.addElement(new MenuItem("Hi\u1ec7n m\u00e1u: " + (Gunner.showHpBars ? "B\u1eadt" : "T\u1eaft"), new ToggleOptionTask()));
        vector.addElement(new MenuItem("Hi\u1ec7n th\u00f4ng b\u00e1o: " + (Gunner.showLabels ? "B\u1eadt" : "T\u1eaft"), new ToggleFlagAction()));
        vector.addElement(new MenuItem("S\u1ed1 frame max", new ShowFrameLimitAction()));
        vector.addElement(new MenuItem("S\u1ed1 frame 2", new FrameCountPromptTask()));
        vector.addElement(new MenuItem("T\u1ed1c \u0111\u1ed9 game", new SpeedMenuAction()));
        vector.addElement(new MenuItem("Xem gi\u1edd", new ShowClockAction()));
        GameCanvas.listMenu.layout(vector, 0);
    }
}
