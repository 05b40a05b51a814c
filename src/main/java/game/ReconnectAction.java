/*
 * Asks the command's form to open its selected item (stashSelected) when run, with no other change of state.
 */
package game;

final class ReconnectAction implements Task {
    private ActionMenuCommand command;

    ReconnectAction(ActionMenuCommand command) {
        this.command = command;
    }

    @Override
    public final void execute() {
        command.form.stashSelected();
    }
}
