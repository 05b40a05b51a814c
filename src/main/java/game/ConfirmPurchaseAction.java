/*
 * Checks a slot upgrade on the slot upgrade screen and then submits it. Coins are checked first,
 * then materials, then each extra requirement, all against what the player holds. The first
 * shortfall closes the confirm box, shows a message in the result box and puts the screen into
 * result mode. The upgrade request is sent and the screen's upgrade started only when every check
 * passes.
 */
package game;

final class ConfirmPurchaseAction implements Task {
    private SlotUpgradeScreen screen;

    ConfirmPurchaseAction(SlotUpgradeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        Item2 item = this.screen.getCastle();
        // With no bound item, the action does nothing.
        if (item != null) {
            int coinCost = this.screen.getCoinCost();
            int itemCost = this.screen.getItemCost();
            SlotItem[] requirements = this.screen.getItems();
            // A cost of zero or less skips this check. For example, a cost of 50 with 30 coins
            // fails here.
            if (coinCost > 0 && TerrainMidlet.player.gold < coinCost) {
                SlotUpgradeScreen.setConfirming(this.screen, false);
                SlotUpgradeScreen.getConfirmBox(this.screen).hide();
                SlotUpgradeScreen.getResultBox(this.screen).show("Kh\u00f4ng \u0111\u1ee7 xu!");
                SlotUpgradeScreen.setShowingResult(this.screen, true);
                SlotUpgradeScreen.refresh(this.screen);
                return;
            }
            // Materials follow the same rule but are checked only after coins pass, so a player
            // short on both sees only the coin message.
            if (itemCost > 0 && TerrainMidlet.player.gems < itemCost) {
                SlotUpgradeScreen.setConfirming(this.screen, false);
                SlotUpgradeScreen.getConfirmBox(this.screen).hide();
                SlotUpgradeScreen.getResultBox(this.screen).show("Kh\u00f4ng \u0111\u1ee7 l\u01b0\u1ee3ng!");
                SlotUpgradeScreen.setShowingResult(this.screen, true);
                SlotUpgradeScreen.refresh(this.screen);
                return;
            }
            // A null or empty array means there are no extra requirements.
            if (requirements != null && requirements.length > 0) {
                int i = 0;
                while (i < requirements.length) {
                    SlotItem requirement = requirements[i];
                    int itemId = requirement.getItemId();
                    int owned;
                    int required;
                    // Requirements are checked in array order. The loop stops at the first one
                    // whose owned count, read from the screen by item id, is below the required
                    // count, for example owning 2 of a required 3.
                    if ((owned = SlotUpgradeScreen.getHeldCount(this.screen, itemId)) >= (required = requirement.getCount())) {
                        i++;
                        continue;
                    }
                    SlotUpgradeScreen.setConfirming(this.screen, false);
                    SlotUpgradeScreen.getConfirmBox(this.screen).hide();
                    // The message names the requirement that failed.
                    SlotUpgradeScreen.getResultBox(this.screen).show("Kh\u00f4ng \u0111\u1ee7 " + requirement.getName() + "!");
                    SlotUpgradeScreen.setShowingResult(this.screen, true);
                    SlotUpgradeScreen.refresh(this.screen);
                    return;
                }
            }
            // The confirm box is hidden and the request is sent before the screen enters its
            // upgrade state.
            SlotUpgradeScreen.getConfirmBox(this.screen).hide();
            Game.getInstance().send_request_change_remove_item(item.itemId);
            SlotUpgradeScreen.setConfirming(this.screen, false);
            this.screen.startUpgrade();
        }
    }
}
