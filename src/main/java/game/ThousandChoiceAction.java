/*
 * Sets the wheel stake to the larger option (maxPrize, 1000 coins).
 */
package game;

final class ThousandChoiceAction implements Task {

    private final BuildChoiceMenuAction owner;

    ThousandChoiceAction(BuildChoiceMenuAction owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        this.owner.screen.prize = this.owner.screen.maxPrize;
    }
}
