/*
 * The room's jobs that need a second player: the MIDlet plays player2, and player1 sits at the
 * table through a plain socket client speaking the stand-in's framing (as FramingTest does).
 */
package game;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The tests run in name order over one table: a seats player2 with player1, b uses that room, and
 * c leaves for another table.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TwoPlayersTest {

    /** player1's connection: its frames as received (command byte, then the payload). */
    private static final List<byte[]> frames = new CopyOnWriteArrayList<byte[]>();
    /**
     * All four fields belong to player1's socket. The key masks both directions, and each
     * direction keeps its own position in it.
     */
    private static DataInputStream in;
    private static OutputStream out;
    private static byte[] key;
    private static int readIndex, writeIndex;

    @BeforeClass
    public static void startClientAndSecondSeat() throws Exception {
        // The MIDlet logs in as player2 first; player1 then joins through this raw socket.
        Client.startAndLogin("player2");
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), Client.port);
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
        // The greeting is a byte and an int, both skipped, then a length byte and that many key
        // bytes. It is read unmasked, since masking starts after it.
        in.readByte();
        in.readInt();
        key = new byte[in.readByte()];
        in.readFully(key);
        // Reads frames until the socket fails. The thread is a daemon, so a blocked read does not
        // keep the JVM alive.
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    byte[] head = read(5);
                    // The header is the command byte and a big-endian payload length. The frame is
                    // sized 1 + length with the command at index 0, so a length of 00 00 00 03
                    // gives 4 bytes and the payload is copied over from index 1.
                    byte[] frame = Arrays.copyOf(head, 1 + ((head[1] & 0xFF) << 24 | (head[2] & 0xFF) << 16 | (head[3] & 0xFF) << 8 | head[4] & 0xFF));
                    System.arraycopy(read(frame.length - 1), 0, frame, 1, frame.length - 1);
                    frames.add(frame);
                }
            } catch (Exception e) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        send(1, "player1", "123456", "2.4.2");
    }

    /**
     * Unmasks by XOR with the key, wrapping its position by key.length. Every received byte passes
     * through here so the position stays in step with the server's.
     */
    private static byte[] read(int n) throws Exception {
        byte[] bytes = new byte[n];
        in.readFully(bytes);
        for (int i = 0; i < n; i++) {
            bytes[i] ^= key[readIndex];
            readIndex = (readIndex + 1) % key.length;
        }
        return bytes;
    }

    /** Sends one request of player1: Byte, Boolean, Integer and String values in order. */
    private static void send(int command, Object... values) throws Exception {
        // Values are written by runtime type. Anything not Byte, Boolean or Integer is cast to
        // String, so any other type throws ClassCastException.
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(payload);
        for (Object v : values) {
            if (v instanceof Byte) {
                data.writeByte((Byte) v);
            } else if (v instanceof Boolean) {
                data.writeBoolean((Boolean) v);
            } else if (v instanceof Integer) {
                data.writeInt((Integer) v);
            } else {
                data.writeUTF((String) v);
            }
        }
        // Frame layout: the command byte, the payload's length as an int, then the payload. The
        // whole frame is then masked from writeIndex on.
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        new DataOutputStream(frame).writeByte(command);
        new DataOutputStream(frame).writeInt(payload.size());
        payload.writeTo(frame);
        byte[] bytes = frame.toByteArray();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= key[writeIndex];
            writeIndex = (writeIndex + 1) % key.length;
        }
        out.write(bytes);
        out.flush();
    }

    /** Whether player1 got a frame starting with these bytes (the command first). */
    private static boolean received(int... start) {
        // The frames are scanned in arrival order; the copy-on-write list lets the reader thread
        // add to it during the scan.
        for (byte[] frame : frames) {
            boolean same = frame.length >= start.length;
            for (int i = 0; same && i < start.length; i++) {
                // Each expected int is narrowed to a byte before comparing, since the frame holds
                // signed bytes.
                same = frame[i] == (byte) start[i];
            }
            if (same) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void a_j47f_acceptingPlayer1sInvitationSeatsPlayer2AtItsTable() throws Exception {
        // A frame matches when command 8 arrives with a payload starting with the int 1, the host
        // id asserted in test a.
        send(8, (byte) 0, (byte) 0, "");
        Client.await("player1 at the table", () -> received(8, 0, 0, 0, 1));
        // The invitation ends with 2, the id player2 hosts under in test c.
        send(78, false, 2);
        Client.await("the invitation", () -> GameCanvas.activeScreen == GameCanvas.dialogScreen
                && Client.dialogText().startsWith("player1 mời bạn"));
        Client.key(Client.FIRE);
        RoomScene room = Client.awaitScene(RoomScene.class);
        assertEquals("player1 hosts", 1, room.getHostId());
        assertEquals("player2", room.getMySlot().name);
        // Frame index 1 onward is payload, so this matches command 12 with a byte 2 then the int
        // 2.
        Client.await("player1 told of player2", () -> received(12, 2, 0, 0, 0, 2));
    }

    @Test
    public void b_j47_readyAndUnreadyReachTheHost() throws Exception {
        final RoomScene room = Client.awaitScene(RoomScene.class);
        Client.await("the ready key", () -> room.rightCommand != null && Strings.readyLabel().equals(room.rightCommand.label));
        Client.key(Client.SOFT_RIGHT);
        // The ready state travels as command 16 with the int 2 followed by 1 for ready and 0 for
        // not ready.
        Client.await("ready", () -> room.getMySlot().ready && received(16, 0, 0, 0, 2, 1));
        // The second press also waits for the cooldown to reach 0.
        Client.await("the unready key", () -> Strings.unready().equals(room.rightCommand.label) && RoomScene.cooldownOf(room) == 0);
        Client.key(Client.SOFT_RIGHT);
        Client.await("not ready", () -> !room.getMySlot().ready && received(16, 0, 0, 0, 2, 0));
    }

    @Test
    public void c_j13_aTableWithAPasswordAsksForItAndRefusesAWrongOne() throws Exception {
        // Table 3 of the first board asks for a password; "0000" is refused.
        Client.joinBoard(0, 3);
        Client.typeIn("the password input", "0000");
        // The request-sent dialog appears first, so the wait skips it until the refusal replaces
        // it.
        Client.await("the refusal", () -> GameCanvas.activeScreen == GameCanvas.dialogScreen
                && !Client.dialogText().equals(Strings.requestSent()));
        assertEquals("Sai mật khẩu bàn.", Client.dialogText());
        Client.key(Client.FIRE);
        // Once the refusal is closed, the left soft key opens the password input again for the
        // right password.
        Client.key(Client.SOFT_LEFT);
        Client.typeIn("the password input", "1234");
        RoomScene room = Client.awaitScene(RoomScene.class);
        assertEquals("player2 hosts it", 2, room.getHostId());
    }
}
