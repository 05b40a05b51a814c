/*
 * Asks the shared messenger to connect. This task handles no result or error.
 */
package game;

final class ConnectAction implements Task {

    @Override
    public final void execute() {
        Game.getInstance().sendQuit();
    }
}
