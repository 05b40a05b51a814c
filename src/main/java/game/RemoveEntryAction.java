/*
 * The "remove" entry of the notice list's context menu: drops the selected notice. An empty list
 * or a selection out of range leaves the list as it is.
 */
package game;

final class RemoveEntryAction implements Task {

    private final ContextMenuTask holder;

    RemoveEntryAction(ContextMenuTask holder) {
        this.holder = holder;
    }

    @Override
    public final void execute() {
        if (this.holder.screen.selectedIndex >= 0 && this.holder.screen.selectedIndex < this.holder.screen.notices.size()) {
            this.holder.screen.notices.removeElementAt(this.holder.screen.selectedIndex);
        }
    }
}
