/*
 * The trade screen's right key: slides the screen out, back to the menu it was opened from. The
 * screen has no other way out (SetGiftFlagAction is what opens the quantity panel, showDetail).
 */
package game;

final class CloseTradeScreenAction implements Task {

    private final TradeScreen screen;

    CloseTradeScreenAction(TradeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        this.screen.sliding = true;
    }
}
