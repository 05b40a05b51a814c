/*
 * The map picker's open key: sends the selected map through LevelSelectScreen.selectLevel.
 */
package game;

final class CloseDialogAction implements Task {

    private LevelSelectScreen owner;

    CloseDialogAction(final LevelSelectScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        this.owner.selectLevel();
    }
}
