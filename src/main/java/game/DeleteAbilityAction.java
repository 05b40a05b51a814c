/*
 * Confirms the ability allocation: sends the points spent on each of the five stats, then takes
 * the remaining points as the new snapshot and the allocation as the new base (nothing spent), so a
 * later commit keeps it, and closes the dialog.
 */
package game;

final class DeleteAbilityAction implements Task {

    private final AbilityScreen screen;

    DeleteAbilityAction(AbilityScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        short[] spent = AbilityScreen.getSpent(this.screen);
        Game.getInstance().sendCoordinates(spent);
        AbilityScreen.setPendingPoints(this.screen, TerrainMidlet.player.points);
        for (int i = 0; i < 5; i++) {
            spent[i] = 0;
        }
        GameCanvas.clearDialog();
    }
}
