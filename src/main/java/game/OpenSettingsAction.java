/*
 * Opens the shared text-input screen with the settings prompt and makes it the active screen.
 * SettingsInputAction is given this task as its owner, and 1 is passed as the final argument.
 */
package game;

final class OpenSettingsAction implements Task {

    final OpenMainMenuAction owner;

    OpenSettingsAction(final OpenMainMenuAction owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        GameCanvas.mapScreen.show(Strings.settingsPrompt(), new SettingsInputAction(this), new ClosePanelTaskD(), 1);
        GameCanvas.activeScreen = GameCanvas.mapScreen;
    }
}
