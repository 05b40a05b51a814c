/*
 * Declines the confirm shown before buying a special item: clears the screen's showDetail flag and
 * closes the dialog.
 */
package game;

final class ClearFlagAction implements Task {

    private final QuantityPromptTask prompt;

    ClearFlagAction(QuantityPromptTask prompt) {
        this.prompt = prompt;
    }

    @Override
    public final void execute() {
        this.prompt.screen.showDetail = false;
        GameCanvas.clearDialog();
    }
}
