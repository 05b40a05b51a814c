/*
 * Reads the speed entered on the input screen and clamps it to 1 through 10. It stores the value
 * zero-based, updates the frame delay, saves it under "speed" and closes the dialog.
 */
package game;

final class ApplySpeedAction implements Task {

    @Override
    public final void execute() {
        int value = GameCanvas.tutorialScreen.getValue();
        if (value < 1) {
            value = 1;
        }
        if (value > 10) {
            value = 10;
        }
        // The stored level runs from 0 to 9. For example, an entry of 15 is clamped to 10 and kept
        // as 9.
        GameCanvas.speedLevel = value - 1;
        GameCanvas.updateFrameDelay();
        GameUtil.saveByte("speed", GameCanvas.speedLevel);
        GameCanvas.clearDialog();
    }
}
