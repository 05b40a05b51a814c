/*
 * STAND-IN GAME SERVER, not the real one. The game's server is not part of this project; this small
 * Java program speaks the client's protocol on this machine so that the client's own code can run:
 * login, the data download, the main menu's screens and one match in a room of two, with one seat
 * that this program plays. It keeps its state in memory only and logs and ignores requests it does
 * not know.
 *
 * Framing (both ways): command byte, int length (big-endian), payload. The first frame is plain:
 * command -27 with payload [byte n][n key bytes]; from then on every byte both ways is XORed with
 * key[i], i running on across frames, one index per direction.
 *
 * Start: java [-Dstub.latestVersion=x.y.z] GameServer [port]   (listens on 127.0.0.1, port 19128 by default;
 * the property is the newest client version, see Notices.java)
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class GameServer {

    static final byte KEY_COMMAND = -27;
    static final Map<String, Account> ACCOUNTS = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 19128;
        new Account(1, "player1", "123456").clan = 1;
        new Account(2, "player2", "123456").clan = 2;
        new Account(3, "player3", "123456");
        try (ServerSocket server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress())) {
            log("listening on 127.0.0.1:" + server.getLocalPort() + " (accounts player1, player2, player3; password 123456)");
            while (true) {
                Socket socket = server.accept();
                Thread thread = new Thread(new Session(socket));
                thread.setDaemon(true);
                thread.start();
            }
        }
    }

    static void log(String text) {
        System.out.println("[stub-server] " + text);
    }

    /** One player's state, created at start. */
    static final class Account {
        final int id;
        final String name;
        String password;
        long gold = 50000;
        long gems = 500;
        byte character;
        int wins;
        /** The level, and the experience gained toward the next one (levelExp). */
        int level = 1;
        int exp;
        int hits;
        int purchases;
        int points = 5;
        final short[] abilities = { 10, 10, 10, 10, 10 };
        final boolean[] claimed = new boolean[Menus.MISSIONS.length];
        final List<Integer> friends = new ArrayList<>();
        final boolean[] ownedCharacters = new boolean[Data.CHARACTERS];
        /** The VIP set switched on, per character (EquipMenu's rank-1 item, command -2). */
        final boolean[] vip = new boolean[Data.CHARACTERS];
        /** The equipment the account holds, and per character the key of the item worn in each slot. */
        final List<Gear> gear = new ArrayList<>();
        final int[][] worn = new int[Data.CHARACTERS][Data.SLOTS];
        /** Materials held: icon id -> count. */
        final Map<Integer, Integer> materials = new HashMap<>();
        /** Consumables of the trade shop (TradeScreen's 36 items): count per index. */
        final int[] consumables = new int[36];
        final boolean[] collected = new boolean[Menus.COLLECTIONS.length];
        /** A sale or purchase waiting for the client's confirmation (17 [1], 104 [2]); null when none. */
        Runnable pending;
        boolean giftTaken;
        /** The clan the account is in (Menus.CLANS), 0 for none. */
        short clan;
        int nextKey = 1000;
        Session session;
        /** Notices (5, 123) waiting for the next login (Notices). */
        final List<Out> notices = new ArrayList<>();

        Account(int id, String name, String password) {
            this.id = id;
            this.name = name;
            this.password = password;
            ACCOUNTS.put(name, this);
            for (int c = 0; c < Data.CHARACTERS; c++) {
                ownedCharacters[c] = c < 3;
                if (ownedCharacters[c]) {
                    wearDefaults(c);
                }
            }
            gear.add(new Gear(nextKey++, 0, 0, 1));
            gear.add(new Gear(nextKey++, 0, 1, 1));
            Gear expired = new Gear(nextKey++, 0, 2, 1);
            expired.expiry = 0;
            gear.add(expired);
            materials.put(Data.MATERIAL, 5);
            materials.put(Data.MATERIAL + 1, 3);
            materials.put(Data.MATERIAL + 2, 2);
            materials.put(Data.STONE, 4);
            materials.put(Data.STONE + 1, 2);
            // A few heals and teleports (items 0 and 1) to use in a match.
            consumables[0] = 3;
            consumables[1] = 3;
        }

        /** Gives character c the first catalogue item of each slot and wears it. */
        List<Gear> wearDefaults(int c) {
            List<Gear> added = new ArrayList<>();
            for (int slot = 0; slot < Data.SLOTS; slot++) {
                Gear g = new Gear(nextKey++, c, slot, 0);
                gear.add(g);
                added.add(g);
                worn[c][slot] = g.key;
            }
            return added;
        }

        Gear gear(int key) {
            for (Gear g : gear) {
                if (g.key == key) {
                    return g;
                }
            }
            return null;
        }

        /** The icon worn in slot of character c (the catalogue's first item when nothing is worn). */
        short wornIcon(int c, int slot) {
            Gear g = gear(worn[c][slot]);
            return g == null ? Data.icon(slot, 0) : g.icon;
        }

        /** The experience the next level needs. */
        int levelExp() {
            return 200 * level;
        }

        /** How far the account is in mission id: wins, hits, purchases. */
        int progress(int id) {
            return id == 0 ? wins : id == 1 ? hits : purchases;
        }
    }

    /** One piece of equipment: its key (the client's itemId), character, slot, catalogue item and state. */
    static final class Gear {
        final int key;
        final int character;
        final int slot;
        final int n;
        final short icon;
        int level;
        int holes;
        int expiry = 30;

        Gear(int key, int character, int slot, int n) {
            this.key = key;
            this.character = character;
            this.slot = slot;
            this.n = n;
            this.icon = Data.icon(slot, n);
        }

        /** Slot 0's second item is the VIP set's item (rank 1). */
        int rank() {
            return slot == 0 && n == 1 ? 1 : 0;
        }

        String name() {
            return "Đồ " + (slot + 1) + "." + (n + 1);
        }
    }

    /** A message under construction: the command and a DataOutputStream over its payload. */
    static final class Out {
        final byte command;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream data = new DataOutputStream(bytes);

        Out(int command) {
            this.command = (byte) command;
        }

        Out b(int v) throws IOException { data.writeByte(v); return this; }
        Out s(int v) throws IOException { data.writeShort(v); return this; }
        Out i(int v) throws IOException { data.writeInt(v); return this; }
        Out l(long v) throws IOException { data.writeLong(v); return this; }
        Out d(double v) throws IOException { data.writeDouble(v); return this; }
        Out z(boolean v) throws IOException { data.writeBoolean(v); return this; }
        Out u(String v) throws IOException { data.writeUTF(v); return this; }
        Out raw(byte[] v) throws IOException { data.write(v); return this; }
    }

    /** One connected client. */
    static final class Session implements Runnable {
        final Socket socket;
        final byte[] key = new byte[8];
        int readIndex;
        int writeIndex;
        InputStream in;
        OutputStream out;
        Account account;
        Match.Board board;
        boolean loggedIn;
        boolean abilitiesAsked;
        /** The clan whose details (117) were sent last. */
        int viewedClan;
        /** What the client told: its provider (30) and agent (127) at connecting, its version at login (1). */
        byte provider;
        String agent = "";
        String version;
        /** The lucky-gift prizes after a match (-17): null when no gift is open; one gift per finished match. */
        String[] gifts;
        boolean giftDue;
        int giftPicked = -1;

        Session(Socket socket) {
            this.socket = socket;
            new Random().nextBytes(key);
        }

        @Override
        public void run() {
            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
                writePlain(KEY_COMMAND, keyPayload());
                while (true) {
                    byte command = (byte) readByte();
                    int length = 0;
                    for (int n = 0; n < 4; n++) {
                        length = (length << 8) | readByte();
                    }
                    byte[] payload = new byte[length];
                    for (int n = 0; n < length; n++) {
                        payload[n] = (byte) readByte();
                    }
                    Requests.handle(this, command, new DataInputStream(new java.io.ByteArrayInputStream(payload)), length);
                }
            } catch (IOException e) {
                log("client gone: " + e.getMessage());
            } finally {
                if (account != null && account.session == this) {
                    account.session = null;
                }
                try {
                    Match.release(this);
                } catch (IOException e) {
                }
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        }

        byte[] keyPayload() {
            byte[] payload = new byte[key.length + 1];
            payload[0] = (byte) key.length;
            System.arraycopy(key, 0, payload, 1, key.length);
            return payload;
        }

        int readByte() throws IOException {
            int v = in.read();
            if (v < 0) {
                throw new IOException("end of stream");
            }
            v = (v ^ key[readIndex]) & 0xFF;
            readIndex = (readIndex + 1) % key.length;
            return v;
        }

        void writePlain(byte command, byte[] payload) throws IOException {
            DataOutputStream data = new DataOutputStream(out);
            data.writeByte(command);
            data.writeInt(payload.length);
            data.write(payload);
            data.flush();
        }

        synchronized void send(Out message) throws IOException {
            byte[] payload = message.bytes.toByteArray();
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(frame);
            data.writeByte(message.command);
            data.writeInt(payload.length);
            data.write(payload);
            byte[] bytes = frame.toByteArray();
            for (int n = 0; n < bytes.length; n++) {
                bytes[n] ^= key[writeIndex];
                writeIndex = (writeIndex + 1) % key.length;
            }
            out.write(bytes);
            out.flush();
        }
    }
}
