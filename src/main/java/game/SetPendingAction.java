/*
 * The back key of the equipment shop panel: starts its slide-out, after which SlidePanel shows the
 * parent screen (the main menu) again.
 */
package game;

final class SetPendingAction implements Task {

    private final PartyItemScreen screen;

    SetPendingAction(PartyItemScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        this.screen.sliding = true;
    }
}
