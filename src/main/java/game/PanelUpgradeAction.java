/*
 * Submits an equipment upgrade when there is a target item and at least one material. It checks
 * the fee against the player's coins, gathers the material slots and the optional catalyst, and
 * sends them with the target's id. If coins fall short, it instead leaves confirm mode and shows
 * the result text.
 */
package game;

final class PanelUpgradeAction implements Task {
    private final EquipmentUpgradeScreen screen;

    private PanelUpgradeAction(EquipmentUpgradeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        // With no target, or a material total of zero, the action does nothing.
        if (this.screen.owner != null && EquipmentUpgradeScreen.materialTotalOf(this.screen) > 0) {
            int feeOf = EquipmentUpgradeScreen.feeOf(this.screen);
            // A fee of zero or less skips this check. For example, a fee of 100 with 80 coins
            // shows the shortfall message.
            if (feeOf > 0 && TerrainMidlet.player.gold < feeOf) {
                EquipmentUpgradeScreen.setConfirming(this.screen, false);
                EquipmentUpgradeScreen.confirmTextOf(this.screen).hide();
                EquipmentUpgradeScreen.resultTextOf(this.screen).show("Kh\u00f4ng \u0111\u1ee7 xu!");
                EquipmentUpgradeScreen.setShowingResult(this.screen, true);
                this.screen.rebuildButtons();
                return;
            }
            EquipmentUpgradeScreen.confirmTextOf(this.screen).hide();
            EquipmentUpgradeScreen.setConfirming(this.screen, false);
            // Both arrays are sized from the material slot count and filled in record order, so
            // each material id shares its index with its slot index. This requires that count to
            // equal the number of records passing isMaterialOf.
            int slotCount = EquipmentUpgradeScreen.materialSlotsOf(this.screen);
            int[] materialIds = new int[slotCount];
            int[] slotIndexes = new int[slotCount];
            int i = 0;
            for (int i1 = 0; i1 < this.screen.selections.size(); i1++) {
                SlotRecord record = (SlotRecord) this.screen.selections.elementAt(i1);
                if (EquipmentUpgradeScreen.isMaterialOf(this.screen, record.slot)) {
                    materialIds[i] = record.slot.iconIndex;
                    slotIndexes[i] = record.index;
                    i++;
                }
            }
            Item2 item = EquipmentUpgradeScreen.catalystOf(this.screen);
            // Without a catalyst, -1 is sent in its place.
            short catalystId = item != null ? item.iconIndex : (short) -1;
            Game.getInstance().send_buy_arena(this.screen.owner.itemId, materialIds, slotIndexes, catalystId);
            // The visible list is rebuilt only after the request is sent.
            this.screen.rebuildVisibleList();
        }
    }

    /* synthetic */ PanelUpgradeAction(EquipmentUpgradeScreen screen, byte unused) {
        this(screen);
    }
}
