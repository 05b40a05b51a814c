/*
 * The in-match special entry, offered on the local turn once the load bar is full: requests item
 * 100, the special shot, the way Gunner.useItem requests an item (the switch message, then the
 * gunner is marked so no second item is requested), but without emptying an inventory slot,
 * since item 100 does not come from the inventory.
 */
package game;

final class ResetStatsAction implements Task {

    @Override
    public final void execute() {
        Game.getInstance().sendSwitch((byte) 100);
        PlayerRoster.getCurrentPlayer().isDisarmed = true;
    }
}
