/*
 * Claims the selected cell of the lucky-gift grid: sends its index on the gift message (-17),
 * whose reply fills that cell. Nothing is sent while the grid is locked or when the cell is
 * already open.
 */
package game;

final class ClaimGiftAction implements Task {

    private final GridMenuScreen screen;

    ClaimGiftAction(GridMenuScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        if (!this.screen.locked && this.screen.cells[this.screen.selected] == null) {
            Game.getInstance().request_skill_icon((byte) this.screen.selected);
        }
    }
}
