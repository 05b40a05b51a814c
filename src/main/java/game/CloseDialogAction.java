/*
 * Closes the equip menu owner it was constructed with when executed.
 */
package game;

final class CloseDialogAction implements Task {

    private LevelSelectScreen owner;

    CloseDialogAction(final LevelSelectScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        this.owner.close();
    }
}
