/*
 * The wire rule every server-backed job rests on: NetworkClient and ConnectTask against a far end
 * on 127.0.0.1 that speaks the stand-in's framing. The key arrives in plain; after it every byte
 * both ways is XORed with the key, the index running on across frames and wrapping.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class FramingTest {

    /**
     * Three key bytes, so neither frame length (305 and 7) is a multiple of the key length; only a
     * key index that runs on across frames, and is not reset per frame, decodes the second frame.
     */
    private static final byte[] KEY = { 0x5A, (byte) 0xC3, 0x11 };

    @BeforeClass
    public static void startEmulator() throws Exception {
        // Connector's socket protocol comes from the emulator.
        Client.start();
    }

    /**
     * Builds a frame as one command byte, a four-byte big-endian length and the payload; frame(6,
     * new byte[0]) is the 5 bytes 6,0,0,0,0.
     */
    private static byte[] frame(int command, byte[] payload) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(command);
        out.writeInt(payload.length);
        out.write(payload);
        return bytes.toByteArray();
    }

    @Test
    public void framesBothWaysAreXoredWithARunningKeyIndexAfterThePlainKeyFrame() throws Exception {
        // Collects every message the handler is given, in arrival order, so that Client.await can
        // poll its size until both frames have come in.
        final Vector received = new Vector();
        NetworkClient client = new NetworkClient();
        client.handler = new ScreenHandler() {
            public void handleEvent(Message packet) {
                received.addElement(packet);
            }

            public void onConnecting() {
            }

            public void onDisconnected() {
            }

            public void onConnected() {
            }
        };
        // 300 payload bytes, more than 255, so the length field's two low bytes are both non-zero;
        // i * 7 wraps when cast, e.g. index 40 gives 280, stored as 24.
        byte[] big = new byte[300];
        for (int i = 0; i < big.length; i++) {
            big[i] = (byte) (i * 7);
        }
        // Port 0 lets the system pick a free port; the backlog of one and the loopback address
        // keep the listener to this single local connection.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        try {
            client.connect("127.0.0.1", server.getLocalPort());
            Socket socket = server.accept();
            // With a five-second read timeout, readFully below fails instead of hanging if the
            // client sends fewer bytes than expected.
            socket.setSoTimeout(5000);
            OutputStream out = socket.getOutputStream();
            // The key frame goes out unencoded: command -27, then a payload of the key length (3)
            // followed by the three key bytes.
            out.write(frame(-27, new byte[] { 3, KEY[0], KEY[1], KEY[2] }));
            // Two frames of 305 and 7 bytes: neither is a multiple of the key length.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(frame(7, big));
            stream.write(frame(-5, new byte[] { 1, 2 }));
            byte[] bytes = stream.toByteArray();
            // Index 0 is the first byte after the key frame, and the index runs through both
            // frames: the second frame starts at index 305, so its command byte is XORed with
            // KEY[305 % 3], which is KEY[2].
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] ^= KEY[i % KEY.length];
            }
            out.write(bytes);
            out.flush();
            Client.await("two frames", () -> received.size() == 2);
            assertEquals(7, ((Message) received.elementAt(0)).command);
            byte[] first = new byte[300];
            ((Message) received.elementAt(0)).getInput().readFully(first);
            assertArrayEquals(big, first);
            assertEquals(-5, ((Message) received.elementAt(1)).command);
            // The payload {1, 2} is read back as a big-endian short, 0x0102.
            assertEquals(0x0102, ((Message) received.elementAt(1)).getInput().readShort());

            Message login = new Message(1);
            login.getOutput().writeUTF("player1");
            client.onEvent(login);
            client.onEvent(new Message(6));
            InputStream in = socket.getInputStream();
            // writeUTF puts a two-byte length (7) before "player1", so the login payload is 9
            // bytes; with the 5-byte header that makes 14, and the empty command-6 frame adds 5,
            // for 19.
            byte[] sent = new byte[5 + 9 + 5];
            new DataInputStream(in).readFully(sent);
            // The client's bytes are decoded with the key index starting at 0 at the first byte it
            // sends.
            for (int i = 0; i < sent.length; i++) {
                sent[i] ^= KEY[i % KEY.length];
            }
            ByteArrayOutputStream expected = new ByteArrayOutputStream();
            expected.write(frame(1, new byte[] { 0, 7, 'p', 'l', 'a', 'y', 'e', 'r', '1' }));
            expected.write(frame(6, new byte[0]));
            // The frames must arrive in the order the two onEvent calls were made, each with its
            // length field matching its payload.
            assertArrayEquals(expected.toByteArray(), sent);
            socket.close();
        } finally {
            // Runs even when an assertion fails, so the client and the listening socket are both
            // closed.
            client.disconnect();
            server.close();
        }
    }
}
