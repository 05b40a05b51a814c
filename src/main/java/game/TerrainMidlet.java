/*
 * Runs the MIDlet lifecycle and holds the client state that other classes share: the player
 * profile, the current server host and port, the canvas, the vip-set flags and the music player.
 * The constructor builds the canvas once, reads a provider id from a bundled resource, and wires
 * the packet handler, network client and messenger together. startApp then shows the canvas and
 * records the instance that quitGame depends on. The server list lives in Projectile's three
 * parallel arrays and is persisted as a record. Music is loaded, played and given its volume
 * through the single static player.
 */
package game;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class TerrainMidlet extends MIDlet {

    public static PlayerProfile player;
    public static String serverHost = "203.0.113.10";
    public static int serverPort;
    // The default server entry; the system property game.server (host:port) replaces it.
    private static String defaultHost = "203.0.113.10";
    private static int defaultPort = 19128;
    private static String serverListUrl;
    private static Player music;
    private static int volume;
    public static TerrainMidlet instance;
    public static String clientVersion;
    public static boolean[] vipSets;
    public static GameCanvas canvas;
    public static byte providerId;

    public TerrainMidlet() {
        // The canvas is static, so a second construction reuses the existing canvas rather than
        // replacing it.
        if (TerrainMidlet.canvas == null) {
            TerrainMidlet.canvas = new GameCanvas();
        }
        try {
            String s;
            InputStream inputStream = GameUtil.openResource("/provider.txt");
            byte[] array = new byte[inputStream.available()];
            inputStream.read(array);
            inputStream.close();
            s = new String(array, "UTF-8");
            // Byte.parseByte does not trim, so text outside -128..127 or with a trailing newline
            // throws. The empty catch then leaves providerId at its default of 0.
            TerrainMidlet.providerId = Byte.parseByte(s);
            System.out.println("[coreLG/TerrainMidlet] PROVIDER= " + TerrainMidlet.providerId);
        } catch (Exception ex) {
        }

        TerrainMidlet.serverHost = defaultHost;
        TerrainMidlet.serverPort = defaultPort;

        // The handler gets its listener before the client gets the handler as its callback, so the
        // chain from client to handler to callbacks is complete before the messenger is given the
        // client.
        PacketDispatcher.getInstance().setListener(NetworkCallbacks2.getInstance());
        final NetworkClient instance = NetworkClient.getInstance();
        NetworkClient.getInstance().handler = PacketDispatcher.getInstance();
        Game.getInstance().setConnection(instance);
    }

    /**
     * Rebuilds the list as one default entry, makes that entry the current host and port, and
     * persists it. The work is wrapped in a loading dialog that is cleared before returning.
     */
    public static void resetServerList() {
        GameCanvas.showInfoDialog(Strings.loadingText());

            int size = 1;
            Projectile.serverNames = new String[size];
            Projectile.serverHosts = new String[size];
            Projectile.serverPorts = new short[size];
            Projectile.serverNames[0] = "Tuoitho2";
            Projectile.serverHosts[0] = defaultHost;
            Projectile.serverPorts[0] = (short) defaultPort;
            TerrainMidlet.serverHost = defaultHost;
            TerrainMidlet.serverPort = defaultPort;
            saveServerList();
            GameCanvas.clearDialog();
            return;

    }

    /**
     * The record holds one byte for the entry count, then for each entry a UTF label, a UTF host
     * and a signed short port. All three arrays must have the same length. writeByte keeps only
     * the low 8 bits of the count, so more than 255 entries saves a wrong count, and a port above
     * 32767 is stored as a negative short. Any exception, including one from saveRecord, is
     * swallowed without a report.
     */
    private static void saveServerList() {
        try {
            final ByteArrayOutputStream outstr = new ByteArrayOutputStream();
            final DataOutputStream dos = new DataOutputStream(outstr);
            dos.writeByte(Projectile.serverNames.length);
            for (int i = 0; i < Projectile.serverNames.length; ++i) {
                dos.writeUTF(Projectile.serverNames[i]);
                dos.writeUTF(Projectile.serverHosts[i]);
                dos.writeShort(Projectile.serverPorts[i]);
            }
            GameUtil.saveRecord(outstr.toByteArray(), "ipArmy2");
            dos.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Sets the same single default entry as resetServerList and saves it, but neither shows nor
     * clears a dialog.
     */
    public static void loadDefaultServers() {
        int size = 1;
        Projectile.serverNames = new String[size];
        Projectile.serverHosts = new String[size];
        Projectile.serverPorts = new short[size];
        Projectile.serverNames[0] = "Tuoitho2";
        Projectile.serverHosts[0] = defaultHost;
        Projectile.serverPorts[0] = (short) defaultPort;
        TerrainMidlet.serverHost = defaultHost;
        TerrainMidlet.serverPort = defaultPort;
        saveServerList();
    }

    /**
     * Splits in two passes: the first counts delimiter occurrences to size the array, and the
     * second copies the pieces. Example: "a,b,,c" with "," counts 3 and gives {"a","b","","c"}. A
     * string with no delimiter gives a one-element array holding the whole string. The counting
     * loop only moves forward for a non-empty delimiter.
     */
    private static String[] splitString(final String str, final String delimiter) {
        int count = 0;
        int start = 0;
        int pos = str.indexOf(delimiter, 0);
        final int delimLength = delimiter.length();
        // first pass counts the delimiters to size the result
        while (pos != -1) {
            pos = str.indexOf(delimiter, pos + delimLength);
            ++count;
        }
        final String[] result = new String[count + 1];
        str.indexOf(delimiter);
        int part = 0;
        int lastIndex;
        while ((lastIndex = str.indexOf(delimiter, start)) != -1) {
            result[part] = str.substring(start, lastIndex);
            start = lastIndex + delimLength;
            ++part;
        }
        // The text after the last delimiter fills the final slot and may be empty.
        result[part] = str.substring(start, str.length());
        return result;
    }

    /**
     * Performs a GET and returns the body decoded as UTF-8. It returns an empty string for any
     * status other than 200, and null if opening, reading or closing throws.
     */
    static String fetchText(final String url) {
        HttpConnection http = null;
        InputStream inputStream = null;
        try {
            System.out.println("[coreLG/TerrainMidlet] Connecting to: " + url);
            http = (HttpConnection) Connector.open(url);
            http.setRequestMethod("GET");
            http.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36");
            http.setRequestProperty("Content-Type", "text/plain");
            http.setRequestProperty("Connection", "close");
            
            String result = "";
            int code = http.getResponseCode();
            System.out.println("[coreLG/TerrainMidlet] Response code: " + code);
            
            if (code == 200) {
                inputStream = http.openInputStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int read;
                // The body is collected in 1024-byte chunks and decoded only once complete, so a
                // multi-byte character split across two chunks still decodes correctly.
                while ((read = inputStream.read(data)) != -1) {
                    buffer.write(data, 0, read);
                }
                result = new String(buffer.toByteArray(), "UTF-8");
                inputStream.close();
                System.out.println("[coreLG/TerrainMidlet] Received content length: " + result.length());
            }
            http.close();
            return result;
        } catch (Exception ex) {
            System.err.println("[coreLG/TerrainMidlet] Connection error: " + ex.getMessage());
            ex.printStackTrace();
            try {
                if (inputStream != null) inputStream.close();
            } catch (Exception ignored) {
            }
            try {
                if (http != null) http.close();
            } catch (Exception ignored) {
            }
            return null;
        }
    }

    /**
     * Drops the static canvas reference before telling the platform that the MIDlet is destroyed.
     */
    public void destroyApp(final boolean b) {
        if (TerrainMidlet.canvas != null) {
            TerrainMidlet.canvas = null;
        }
        notifyDestroyed();
    }

    public void pauseApp() {
        notifyPaused();
    }

    /**
     * instance is only assigned here, so quitGame works only after startApp has run.
     */
    public void startApp() {
        TerrainMidlet.canvas.setFullScreenMode(true);
        Display.getDisplay(this).setCurrent(TerrainMidlet.canvas);
        TerrainMidlet.instance = this;
    }

    public static void quitGame() {
        TerrainMidlet.instance.destroyApp(false);
    }

    /**
     * Starts a fresh thread on every call. The AsyncRequest constructor takes name before url, the
     * reverse of this method's parameter order.
     */
    public static void runAsync(final String url, final String name, final Task onSuccess, final Task onFailure) {
        new Thread(new AsyncRequest(name, url, onSuccess, onFailure)).start();
    }

    /**
     * Asks with text whether to go on; accepting starts the request for url through runAsync.
     */
    public static void showConfirm(final String text, final String url, final Task onSuccess, final Task onFailure) {
        GameCanvas.showChoiceDialog(text, new AsyncRequestAction(text, url, onSuccess, onFailure));
    }

    /**
     * Any exception is swallowed, including the one raised when loadMusic failed or never ran and
     * music is null.
     */
    public static void playMusic() {
        try {
            TerrainMidlet.music.start();
        } catch (Exception ex) {
        }
    }

    /**
     * volume is updated only after setLevel succeeds, so a failed call leaves the remembered level
     * unchanged. MMAPI volume levels run from 0 to 100.
     */
    public static void setMusicVolume(final int level) {
        try {
            ((VolumeControl) TerrainMidlet.music.getControl("VolumeControl")).setLevel(level);
            TerrainMidlet.volume = level;
        } catch (Exception ex2) {
        }
    }

    /**
     * Replaces the player. The old one is stopped and released first, with a gc hint. The new one
     * is realized before it is prefetched, as MMAPI requires, set to play once, and given the
     * remembered volume so that a reload keeps the level. If creation fails, music stays null.
     */
    public static void loadMusic() {
        try {
            if (TerrainMidlet.music != null) {
                TerrainMidlet.music.stop();
                TerrainMidlet.music.close();
                TerrainMidlet.music = null;
                System.gc();
            }
            (TerrainMidlet.music =
                Manager.createPlayer(GameUtil.openResource("/0.mid"), "audio/midi"))
                .realize();
            TerrainMidlet.music.prefetch();
            TerrainMidlet.music.setLoopCount(1);
            ((VolumeControl) TerrainMidlet.music.getControl("VolumeControl"))
                .setLevel(TerrainMidlet.volume);
        } catch (Exception ex) {
            System.gc();
        }
    }

    static {
        // Defaults applied when the class loads: a volume of 100 is the MMAPI maximum, and
        // vipSets has ten slots.
        TerrainMidlet.serverPort = 19128;
        TerrainMidlet.serverListUrl = "http://127.0.0.1/sv.txt";
        TerrainMidlet.volume = 100;
        TerrainMidlet.clientVersion = "2.4.2";
        TerrainMidlet.vipSets = new boolean[10];
        final String server = System.getProperty("game.server");
        if (server != null && server.indexOf(':') > 0) {
            TerrainMidlet.defaultHost = server.substring(0, server.indexOf(':'));
            TerrainMidlet.defaultPort = Integer.parseInt(server.substring(server.indexOf(':') + 1));
        }
    }
}
