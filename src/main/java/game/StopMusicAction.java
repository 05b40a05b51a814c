/*
 * Commits the ability screen's changes and hides the shared list menu.
 */
package game;

final class StopMusicAction implements Task {
    private AbilityScreen ability;

    StopMusicAction(AbilityScreen ability) {
        this.ability = ability;
    }

    @Override
    public final void execute() {
        this.ability.commit();
        GameCanvas.listMenu.active = false;
    }
}
