/*
 * Opens the numeric input for game speed, prefilled with the stored level plus one, so level 0
 * shows as 1. The apply and close actions handle the result.
 */
package game;

final class SpeedMenuAction implements Task {

    @Override
    public final void execute() {
        GameCanvas.tutorialScreen.setup("T\u1ed1c \u0111\u1ed9 game (1-10)", GameCanvas.speedLevel + 1, new ApplySpeedAction(), new CloseMenuAction2());
        GameCanvas.activeScreen = GameCanvas.tutorialScreen;
    }
}
