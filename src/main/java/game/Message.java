/*
 * Holds one protocol message: a command byte plus either an output buffer to fill (type-only
 * constructors) or an input stream over received bytes (constructors with data). Each object has
 * only one side, so getData works only on outgoing messages and getInput only on incoming ones.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Message
{
	public byte command;
	private ByteArrayOutputStream bytesOut = null;
	private DataOutputStream out = null;
	private ByteArrayInputStream bytesIn = null;
	private DataInputStream in = null;

	public Message()
	{
	}

	public Message(int msg_type)
	{
		this((byte)msg_type);
	}

	public Message(byte msg_type)
	{
		this.command = msg_type;
		this.bytesOut = new ByteArrayOutputStream();
		out = new DataOutputStream(this.bytesOut);
	}

	public Message(int msg_type, byte[] data)
	{
		this((byte)msg_type, data);
	}

	public Message(byte msg_type, byte[] data)
	{
		command = msg_type;
		bytesIn = new ByteArrayInputStream(data);
		in = new DataInputStream(bytesIn);
	}

	public final byte[] getData()
	{
		// toByteArray returns a copy of the buffer.
		return bytesOut.toByteArray();
	}

	public final DataInputStream getInput()
	{
		return in;
	}

	public final DataOutputStream getOutput()
	{
		return out;
	}

	/**
	 * Closes whichever stream this message holds and ignores any error.
	 */
	public final void close()
	{
		try
		{
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		} catch (IOException ex) {
		}
	}
}
