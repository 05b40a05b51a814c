/*
 * Calls the static CommandMenu.returnToStart when run, whichever menu it was built with.
 */
package game;

final class ReturnToStartAction implements Task {
    private CommandMenu menu;

    ReturnToStartAction(CommandMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void run() {
        CommandMenu menu = this.menu;
        CommandMenu.returnToStart();
    }
}
