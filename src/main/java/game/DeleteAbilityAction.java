/*
 * Confirms the ability allocation: sends the points spent on each of the five stats, then takes
 * the remaining points as the new snapshot so a later commit keeps the allocation, and closes the
 * dialog.
 */
package game;

final class DeleteAbilityAction implements Task {

    private final AbilityScreen screen;

    DeleteAbilityAction(AbilityScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        Game.getInstance().sendCoordinates(AbilityScreen.getSpent(this.screen));
        AbilityScreen.setPendingPoints(this.screen, TerrainMidlet.player.points);
        GameCanvas.clearDialog();
    }
}
