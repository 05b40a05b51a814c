/*
 * Accept task of TerrainMidlet.showConfirm: closes the dialog and starts the request in the
 * background through TerrainMidlet.runAsync, which then runs onSuccess or onFailure.
 */
package game;

final class AsyncRequestAction implements Task {
    private final String name;
    private final String url;
    private final Task onSuccess;
    private final Task onFailure;

    AsyncRequestAction(String name, String url, Task onSuccess, Task onFailure) {
        this.name = name;
        this.url = url;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public final void execute() {
        GameCanvas.clearDialog();
        TerrainMidlet.runAsync(url, name, onSuccess, onFailure);
    }
}
