/*
 * Opens a text prompt naming the selected item and makes it the active screen, but only after the
 * selection and cooldown checks pass.
 */
package game;

final class SelectItemAction implements Task {

    final ItemActionMenuTask owner;

    SelectItemAction(final ItemActionMenuTask owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        // A selection outside the list, including -1 for no selection, returns silently.
        if (this.owner.owner.selectedIndex < 0 || this.owner.owner.selectedIndex >= this.owner.owner.notices.size()) {
            return;
        }
        // A positive cooldown blocks the prompt and shows a message instead.
        if (GameCanvas.cooldown > 0) {
            GameCanvas.showMessage(Strings.cooldownMessage());
            return;
        }
        final Notice entry = (Notice) this.owner.owner.notices.elementAt(this.owner.owner.selectedIndex);
        GameCanvas.mapScreen.show(Strings.itemPromptPrefix() + entry.text + ":", new SubmitTextAction(this), new PlayMusicAction(), 0);
        GameCanvas.activeScreen = GameCanvas.mapScreen;
    }
}
