/*
 * Shows the info text from Strings in a message dialog when run.
 */
package game;

final class ShowDateAction implements Task {

    @Override
    public final void execute() {
        GameCanvas.showMessage(Strings.infoText());
    }
}
