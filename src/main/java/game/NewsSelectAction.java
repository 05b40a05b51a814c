/*
 * Runs the select action (onSelect) of the list screen it was built with.
 */
package game;

final class NewsSelectAction implements Task {
    private NewsScreen screen;

    NewsSelectAction(NewsScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        this.screen.onSelect();
    }
}
