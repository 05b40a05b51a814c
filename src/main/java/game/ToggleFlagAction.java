/*
 * Flips Gunner.showLabels and saves the settings right away, so the change persists.
 */
package game;

final class ToggleFlagAction implements Task {

    @Override
    public final void execute() {
        Gunner.showLabels = (!Gunner.showLabels);
        Gunner.saveSettings();
    }
}
