/*
 * Accepts the confirm shown before buying a special item (ids 36 and 37): sets the screen's
 * showDetail flag and runs the buy prompt again, which now goes on to the quantity input.
 */
package game;

final class SetGiftFlagAction implements Task {

    private final QuantityPromptTask prompt;

    SetGiftFlagAction(QuantityPromptTask prompt) {
        this.prompt = prompt;
    }

    @Override
    public final void execute() {
        this.prompt.screen.showDetail = true;
        this.prompt.execute();
    }
}
