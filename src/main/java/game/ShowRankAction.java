/*
 * Shows a choice dialog with the selected item's price, formatted as a fraction, followed by the
 * currency label. ActionSendTask is attached and built with this task.
 */
package game;

final class ShowRankAction implements Task {

    final PartyItemScreen screen;

    ShowRankAction(final PartyItemScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        GameCanvas.showChoiceDialog(Strings.pricePrefix() + GameUtil.formatThousands((long)this.screen.selectedItem.maxLevel) + " " + Strings.currencyLabel(), new ActionSendTask(this));
    }
}
