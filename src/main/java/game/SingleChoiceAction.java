/*
 * Sets the wheel stake to the smaller option (minPrize, 1 gem).
 */
package game;

final class SingleChoiceAction implements Task {

    private final BuildChoiceMenuAction owner;

    SingleChoiceAction(BuildChoiceMenuAction owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        this.owner.screen.prize = this.owner.screen.minPrize;
    }
}
