/*
 * Does nothing when run. It serves wherever a Task is required but no action is wanted.
 */
package game;

final class NoOpAction implements Task {
    @Override
    public final void execute() {
    }
}
