/*
 * The trade screen's confirm key: opens or closes the quantity panel (showDetail).
 */
package game;

final class ToggleFlagAction2 implements Task {

    private final TradeScreen screen;

    ToggleFlagAction2(TradeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        this.screen.showDetail = !this.screen.showDetail;
    }
}
