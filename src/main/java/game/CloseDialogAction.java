/*
 * Closes the equip menu owner it was constructed with when executed.
 */
package game;

final class CloseDialogAction implements Task {

    private EquipMenuOwner owner;

    CloseDialogAction(final EquipMenuOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        this.owner.close();
    }
}
