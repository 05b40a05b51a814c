/*
 * Connects a NetworkClient and then reads for it. It opens the socket, starts the send queue and
 * reads frames (command byte, int length, payload) until the connection ends. The first frame the
 * server sends is the key, command -27 with payload [byte n][n key bytes], sent in plain; from then
 * on every byte read is un-XORed with the client's read-side key. Every other frame becomes a
 * Message for the client's handler. The handler hears of the connecting (onConnecting), of the open
 * connection (onConnected), and of a failed or lost one (onDisconnected).
 */
package game;

import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

final class ConnectTask implements Runnable {

    private static final byte KEY_COMMAND = -27;

    private final NetworkClient client;
    private final String host;
    private final int port;

    ConnectTask(NetworkClient client, String host, int port) {
        this.client = client;
        this.host = host;
        this.port = port;
    }

    public final void run() {
        client.connecting = true;
        client.handler.onConnecting();
        try {
            NetworkClient.setSocket(client, (SocketConnection) Connector.open("socket://" + host + ":" + port));
            NetworkClient.setOutput(client, NetworkClient.getSocket(client).openDataOutputStream());
            client.input = NetworkClient.getSocket(client).openDataInputStream();
            client.connected = true;
        } catch (Exception e) {
            NetworkClient.resetFor(client);
            client.handler.onDisconnected();
            return;
        }
        new Thread(NetworkClient.getSendQueue(client)).start();
        client.handler.onConnected();
        client.readThread = Thread.currentThread();
        try {
            DataInputStream in = client.input;
            while (client.connected) {
                byte command = readByte(in);
                int length = (readByte(in) & 0xFF) << 24 | (readByte(in) & 0xFF) << 16
                        | (readByte(in) & 0xFF) << 8 | readByte(in) & 0xFF;
                byte[] data = new byte[length];
                in.readFully(data);
                if (client.encrypted) {
                    for (int i = 0; i < length; ++i) {
                        data[i] = NetworkClient.decryptByteFor(client, data[i]);
                    }
                }
                client.bytesReceived += 5 + length;
                if (command == KEY_COMMAND && !client.encrypted) {
                    byte[] key = new byte[data[0]];
                    System.arraycopy(data, 1, key, 0, key.length);
                    client.key = key;
                    client.encrypted = true;
                } else {
                    client.handler.handleEvent(new Message(command, data));
                }
            }
        } catch (Exception e) {
        }
        boolean wasConnected = client.connected;
        NetworkClient.resetFor(client);
        if (wasConnected) {
            client.handler.onDisconnected();
        }
    }

    private byte readByte(DataInputStream in) throws java.io.IOException {
        byte b = in.readByte();
        return client.encrypted ? NetworkClient.decryptByteFor(client, b) : b;
    }
}
