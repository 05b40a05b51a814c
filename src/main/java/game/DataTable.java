/*
 * The maps: the catalogue read from the "values" data block (record "valuesdata2" or server
 * message 90/2, parsed by GameCanvas.loadDataBlock) and the terrain of the map being played.
 * Map ids index the catalogue rows. A row's five values are the map's width, height, weather
 * (Backdrop.mode: 2 snow, 10 rain), ground line and sky colour (0 = the default blue); its
 * payload is the list of terrain pieces, 9 bytes each: byte kind, short x, short y, short width,
 * short height. A piece is earth of that size until the server sends its image (message 126,
 * target 2, asked for with the piece's kind); the image then gives its size and shape.
 * GameState.world is the one instance.
 */
package game;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class DataTable {
    public static byte count;
    public static String[] names;
    public static String[] descriptions;
    public static Vector rows = new Vector();
    /**
     * The catalogue as the room reads it: map ids are the rows' kinds, in row order.
     */
    public static int mapCount;
    public static byte[] mapIds;
    public static String[] mapNames;
    /**
     * Server message 92.
     */
    public static short[] values;
    /**
     * The pieces of the loaded map, drawn by GameState.paint.
     */
    public static Vector entries = new Vector();
    /**
     * The sky behind the map; null in the low-graphics mode.
     */
    public static Sprite background;
    public static boolean showHud;
    public static Image hudImage;
    public static boolean autoStick;
    public static boolean hasSpecialTiles;
    public static int mapWidth = 800;
    public static int mapHeight = 600;
    /**
     * The ground line: the tutorial counts a player below it as fallen.
     */
    public static int threshold = 600;
    public static int viewHeight;
    /**
     * Piece images received from the server, by kind.
     */
    private static Hashtable images = new Hashtable();
    public int mapType;

    /**
     * Fills the room's view of the catalogue from the rows GameCanvas.loadDataBlock has read.
     */
    public static void indexMaps() {
        DataTable.mapCount = DataTable.rows.size();
        DataTable.mapIds = new byte[DataTable.mapCount];
        for (int i = 0; i < DataTable.mapCount; ++i) {
            DataTable.mapIds[i] = ((DataRow) DataTable.rows.elementAt(i)).kind;
        }
        DataTable.mapNames = DataTable.names;
    }

    /**
     * Builds the terrain of map mapId from its catalogue row (the packet handler has put up a
     * loading dialog and emptied entries).
     */
    public final void loadMap(byte mapId) {
        this.mapType = mapId;
        DataTable.entries.removeAllElements();
        if (mapId >= 0 && mapId < DataTable.rows.size()) {
            DataRow row = (DataRow) DataTable.rows.elementAt(mapId);
            DataTable.mapWidth = row.values[0];
            DataTable.mapHeight = row.values[1];
            Backdrop.mode = row.values[2];
            DataTable.threshold = row.values[3];
            byte[] data = row.data;
            for (int i = 0; i + 9 <= data.length; i += 9) {
                int kind = data[i] & 0xFF;
                Sprite piece = new Sprite(i / 9, readShort(data, i + 1), readShort(data, i + 3), kind, true);
                piece.setPixels((Image) DataTable.images.get(new Integer(kind)), readShort(data, i + 5), readShort(data, i + 7));
                DataTable.entries.addElement(piece);
                if (DataTable.images.get(new Integer(kind)) == null) {
                    Game.getInstance().request_get_icon_materials((byte) 2, (short) kind, (byte) -1);
                }
            }
            if (GameState.gameMode != 2) {
                this.activate();
            }
        }
        // The map is ready: the loading dialog the packet handler put up goes away.
        GameCanvas.clearDialog();
    }

    private static int readShort(byte[] data, int offset) {
        return (short) (((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF));
    }

    /**
     * A new match on the loaded map starts from undamaged terrain.
     */
    public final void reset() {
        this.loadMap((byte) this.mapType);
    }

    /**
     * The image for piece kind iconId has arrived: every piece of that kind takes its shape.
     */
    public final void setImage(int iconId, Image image) {
        DataTable.images.put(new Integer(iconId), image);
        for (int i = 0; i < DataTable.entries.size(); ++i) {
            Sprite piece = (Sprite) DataTable.entries.elementAt(i);
            if (piece.kind == iconId && piece.solid) {
                piece.setPixels(image, 0, 0);
            }
        }
    }

    /**
     * Builds the sky behind the map (graphics modes other than 2).
     */
    public final void activate() {
        DataTable.background = new Sprite(-1, -GameCanvas.screenWidth, -2 * GameCanvas.screenHeight, 0, false);
        DataTable.background.width = DataTable.mapWidth + 2 * GameCanvas.screenWidth;
        DataTable.background.height = DataTable.mapHeight + 3 * GameCanvas.screenHeight;
        DataTable.background.color = 6606845;
        if (this.mapType >= 0 && this.mapType < DataTable.rows.size() && ((DataRow) DataTable.rows.elementAt(this.mapType)).values[4] != 0) {
            DataTable.background.color = ((DataRow) DataTable.rows.elementAt(this.mapType)).values[4] & 0xFFFF;
        }
    }

    /**
     * Drops the sky when switching to the low-graphics mode.
     */
    public final void dispose() {
        DataTable.background = null;
    }

    /**
     * The low-graphics mode was chosen in the settings: no sky.
     */
    public static void load() {
        DataTable.background = null;
    }

    public static boolean isSolid(int x, int y) {
        for (int i = 0; i < DataTable.entries.size(); ++i) {
            if (((Sprite) DataTable.entries.elementAt(i)).isSolidAt(x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Digs the crater of a shot of type projType at (x, y).
     */
    public static void consumeTile(int x, int y, int projType) {
        int r = (projType == 3 || projType == 7 || projType == 37) ? 28 : 18;
        for (int i = 0; i < DataTable.entries.size(); ++i) {
            ((Sprite) DataTable.entries.elementAt(i)).dig(x, y, r);
        }
    }

    public static boolean tryStick(int x, int y, byte mode) {
        return DataTable.isSolid(x, y);
    }

    /**
     * Whether the solid piece at (x, y) is of kind t.
     */
    public static boolean isTileType(int x, int y, byte t) {
        for (int i = 0; i < DataTable.entries.size(); ++i) {
            Sprite piece = (Sprite) DataTable.entries.elementAt(i);
            if (piece.isSolidAt(x, y)) {
                return piece.kind == t;
            }
        }
        return false;
    }

    public static void addSprite(Sprite sprite) {
        DataTable.entries.addElement(sprite);
    }

    /**
     * A triggered marker goes off at (x, y).
     */
    public static void spawn(int x, int y, byte type) {
        new Effect(x, y, 0);
        DataTable.consumeTile(x, y, type);
    }

    /**
     * The pieces do not move; nothing to do per frame.
     */
    public static void update() {
    }
}
