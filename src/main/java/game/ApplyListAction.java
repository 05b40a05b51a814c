/*
 * Switches the shared ScreenSwitcher to the room scene stored at construction.
 */
package game;

final class ApplyListAction implements Task {

    private RoomScene scene;

    ApplyListAction(final RoomScene scene) {
        this.scene = scene;
    }

    @Override
    public final void execute() {
        ScreenSwitcher.instance.switchTo(this.scene);
    }
}
