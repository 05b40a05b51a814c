/*
 * Opens the shared input screen with the quantity prompt and its confirm and close tasks, then
 * makes it active.
 */
package game;

final class OpenOptionsAction implements Task {

    @Override
    public final void execute() {
        GameCanvas.mapScreen.show(Strings.quantityPrompt(), new QuantityConfirmCommand(), new DoCloseAction(), 1);
        GameCanvas.activeScreen = GameCanvas.mapScreen;
    }
}
