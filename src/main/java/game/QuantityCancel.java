/*
 * Closes the quantity input by clearing the active screen. The item screen's quantity and marks
 * are left untouched.
 */
package game;

class QuantityCancel implements Task {
    final QuantityPrompt prompt;

    QuantityCancel(QuantityPrompt prompt) {
        this.prompt = prompt;
    }

    @Override
    public final void execute() {
        GameCanvas.activeScreen = null;
    }
}
