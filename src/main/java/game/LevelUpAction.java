/*
 * Buys the selected locked stat entry with coins, the first-currency twin of PurchaseCheckTask:
 * when the player's coins cover its primary price it sends the purchase with currency byte 0,
 * otherwise it shows a not-enough-money message.
 */
package game;

final class LevelUpAction implements Task {

    @Override
    public final void execute() {
        if (TerrainMidlet.player.gold >= StatScreen.primaryPrices[StatScreen.selectedIndex]) {
            Game.getInstance().send_change_team((byte) (StatScreen.selectedIndex - StatScreen.visibleSlots), (byte) 0);
            GameCanvas.showInfoDialog(Strings.purchaseDone());
        } else {
            GameCanvas.showMessage(Strings.notEnoughMoney());
        }
    }
}
