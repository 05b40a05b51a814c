/*
 * Shows the message-failed text from Strings in a message dialog.
 */
package game;

final class ShowAboutAction implements Task {

    @Override
    public final void execute() {
        GameCanvas.showMessage(Strings.messageFailedText());
    }
}
