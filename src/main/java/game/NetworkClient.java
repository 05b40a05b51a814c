/*
 * Keeps the single socket connection to the game server. connect starts a ConnectTask thread,
 * messages arriving through onEvent go onto a MessageQueueWorker, and sendMessage writes each one
 * as a frame. A frame is a command byte, a four-byte big-endian length and the payload. While
 * encrypted is set, every byte is XORed with a repeating key, with separate read and write
 * positions. The static helpers give other classes in the package access to the private socket,
 * streams, queue and reset.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

public final class NetworkClient
implements EventListener
{
	private static NetworkClient instance = new NetworkClient();
	private SocketConnection socket;
	public DataInputStream input;
	private DataOutputStream output;
	private final MessageQueueWorker sendQueue = new MessageQueueWorker(this);
	public boolean connected;
	private Thread connectThread;
	public Thread readThread;
	
	private int bytesSent;
	
	public ScreenHandler handler;
	public boolean connecting;
	public byte[] key = null;
	private byte readKeyIndex;
	private byte writeKeyIndex;
	public int bytesReceived;
	boolean encrypted;
	public static boolean logging;

	public static NetworkClient getInstance()
	{
		return instance;
	}

	public final void connect(String host, int port)
	{
		// Ignored while a connection is open or being made; each new attempt starts unencrypted.
		if ((!connected) && (!connecting)) {
			encrypted = false;
			socket = null;

			connectThread = new Thread(new ConnectTask(this, host, port));
			connectThread.start();
		}
	}

	@Override
	public final void onEvent(Message message)
	{
		sendQueue.enqueue(message);
	}

	/**
	 * Synchronized so that whole frames are written one at a time. A length of 300 is written as
	 * the bytes 0, 0, 1, 44, and bytesSent counts the five header bytes plus the payload.
	 */
	private synchronized void sendMessage(Message message)
	{
		System.out.println("Send mesage command=" + message.command);
		byte[] data = message.getData();
		try {
			if (encrypted) {
				output.writeByte(encryptByte(message.command));
			} else {
				output.writeByte(message.command);
			}
			if (data != null)
			{
				int i = data.length;
				if (encrypted)
				{
					output.writeByte(encryptByte((byte)(i >> 24)));
					output.writeByte(encryptByte((byte)(i >> 16)));
					output.writeByte(encryptByte((byte)(i >> 8)));
					output.writeByte(encryptByte((byte)i));
				}
				else
				{
					output.writeInt(i);
				}

				if (encrypted) {
					// The payload is XORed in place in the array returned by getData.
					for (int j = 0; j < data.length; j++)
						data[j] = encryptByte(data[j]);
				}
				output.write(data);
				bytesSent += 5 + data.length;
			}
			else
			{
				// A message with no payload still sends a zero length, so the peer always reads
				// five header bytes.
				if (encrypted) {
					for (int j = 0; j < 4; j++)
						output.writeByte(encryptByte((byte)0));
				} else {
					output.writeInt(0);
				}
				bytesSent += 5;
			}
			output.flush();
		} catch (Exception e1) {
			// A failed write leaves the connection unusable. Closing the socket ends the read
			// thread's wait, and that thread resets the client and reports the lost connection
			// (reset here would mark it closed on purpose, which is not reported).
			try {
				if (socket != null)
					socket.close();
			} catch (Exception e2) {
			}
		}
	}

	// XORs the byte with the next byte of the rolling key
	private byte encryptByte(byte data)
	{
		data = (byte)(data & 0xFF ^ key[(writeKeyIndex++)] & 0xFF);
		// The write position wraps to the start of the key. With a 4-byte key the fifth byte uses
		// key[0] again.
		if (writeKeyIndex >= key.length) {
			writeKeyIndex %= key.length;
		}
		return data;
	}

	public final void disconnect()
	{
		reset();
	}

	private void reset()
	{
		// Clearing the key and both positions makes a new session start its XOR stream from the
		// first key byte in both directions.
		key = null;
		readKeyIndex = 0;
		writeKeyIndex = 0;
		try {
			connected = false;
			connecting = false;
			if (socket != null)
			{
				socket.close();
				socket = null;
			}
			if (output != null)
			{
				output.close();
				output = null;
			}
			if (input != null)
			{
				input.close();
				input = null;
			}
			readThread = null;
			System.gc();
		}
		catch (Exception localException) {
		}
	}

	static SocketConnection getSocket(NetworkClient client) {
		return client.socket;
	}

	static void setSocket(NetworkClient client, SocketConnection connection) {
		client.socket = connection;
	}

	static void setOutput(NetworkClient client, DataOutputStream stream) {
		client.output = stream;
	}

	static MessageQueueWorker getSendQueue(NetworkClient client) {
		return client.sendQueue;
	}

	static void writeMessageFor(NetworkClient client, Message message) {
		client.sendMessage(message);
	}

	static void resetFor(NetworkClient manager) {
		manager.reset();
	}

	// same rolling XOR, with its own position in the key
	static byte decryptByteFor(NetworkClient manager, byte data) {
		data = (byte)(data & 0xFF ^ manager.key[(manager.readKeyIndex++)] & 0xFF);
		if (manager.readKeyIndex >= manager.key.length) {
			manager.readKeyIndex %= manager.key.length;
		}
		return data;
	}
}
