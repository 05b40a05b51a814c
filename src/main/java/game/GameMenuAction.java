/*
 * The first entry of the in-match pop-up menu: shows the help text.
 */
package game;

final class GameMenuAction implements Task {

    @Override
    public final void execute() {
        GameCanvas.showMessage(Strings.helpText());
    }
}
