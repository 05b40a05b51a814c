/*
 * A grid marker whose advance is called once per tick. When moving is set, it bursts into effects
 * and leaves the marker list. When checkPending is set, it probes the row around it and starts
 * falling if nothing solid is found. While falling, it drops farther each tick until a solid cell
 * is hit, then snaps to the solid point on its path.
 */
package game;

public final class Projectile {

    public int kind;
    public int column;
    public int row;
    public boolean moving, checkPending;
    private boolean scanning;
    private int waitTicks;
    public static String[] serverNames;
    public static String[] serverHosts;
    public static short[] serverPorts;

    public Projectile(int kind, int column, int row) {
        this.kind = kind;
        this.column = column;
        this.row = row;
        // An effect of kind 1 is spawned at the start position on creation.
        new Effect(column, row, 1);
    }

    public final void advance() {
        int[] sampleRow;
        /* Spawns a burst of effects along the trajectory and removes this marker. */
        if (moving) {
            Camera.flashMode = 2;
            int[][] burst = GameState.buildTrajectory(column, row);
            for (int i = 0; i < 7; i++) {
                new Effect(burst[0][i], burst[1][i], 7);
            }
            GameState.markers.removeElement(this);
        }
        if (checkPending) {
            scanning = true;
            // The probe covers columns column-7 through column+6; any solid cell in that row
            // cancels the fall.
            for (int i = 0; i < 14; i++) {
                if (DataTable.isSolid(column - 7 + i, row)) {
                    scanning = false;
                    waitTicks = 0;
                    break;
                }
            }
            checkPending = false;
        }
        if (scanning) {
            int startCol = column;
            int startRow = row;
            // waitTicks grows by one each tick, so the drops are 1, 2, 3 rows; after three ticks
            // the row has moved down 6.
            ++waitTicks;
            row += waitTicks;
            for (int i = 0; i < 14; i++) {
                if (DataTable.isSolid(column - 7 + i, row)) {
                    scanning = false;
                    waitTicks = 0;
                    // On landing, the line from the previous position to the new one is searched
                    // for solid ground. When a point is found, only the row takes its second
                    // element, and the column stays the same.
                    sampleRow = Checks.findSolidOnLine(startCol, startRow, column, row);
                    if (sampleRow != null) {
                        row = sampleRow[1];
                    }
                    return;
                }
            }
        }
    }
}
