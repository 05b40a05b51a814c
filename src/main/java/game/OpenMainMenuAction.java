/*
 * Builds and shows a four-item list: settings, code input, mode menu and prompt. Only the settings
 * task receives this object as its owner; the other three tasks are created without any context.
 * The list is shown with 0 as showList's second argument.
 */
package game;

import java.util.Vector;

final class OpenMainMenuAction implements Task {

    final BuildPlayerMenuAction owner;

    OpenMainMenuAction(final BuildPlayerMenuAction owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        final Vector<MenuItem> vector = new Vector<MenuItem>();
        vector.addElement(new MenuItem(Strings.betLabel(), new OpenSettingsAction(this)));
        vector.addElement(new MenuItem(Strings.codeInputLabel(), new ChallengePromptTask()));
        vector.addElement(new MenuItem(Strings.modeMenuLabel(), new ShowModeMenuAction()));
        vector.addElement(new MenuItem(Strings.contributeLabel(), new OpenOptionsAction()));
        GameCanvas.listMenu.layout(vector, 0);
    }
}
