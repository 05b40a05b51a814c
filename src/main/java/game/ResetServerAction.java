/*
 * Task form of resetServerList, which restores the single default server entry.
 */
package game;

final class ResetServerAction implements Task {

    @Override
    public final void execute() {
        TerrainMidlet.resetServerList();
    }
}
