/*
 * Runs as a background loop that, while its NetworkClient is connecting, writes queued messages in
 * arrival order once the client is encrypted, then sleeps 10 ms. Messages added by enqueue before
 * encryption wait in the queue.
 */
package game;

import java.util.Vector;

final class MessageQueueWorker implements Runnable
{
	private final Vector queue;
	private NetworkClient owner;

	public MessageQueueWorker(NetworkClient networkClient)
	{
		this.owner = networkClient;
		this.queue = new Vector();
	}

	public final void enqueue(Message message)
	{
		this.queue.addElement(message);
	}

	public final void run()
	{
		try
		{
			while (this.owner.connecting)
			{
				if (this.owner.encrypted)
				{
					while (this.queue.size() > 0)
					{
						NetworkClient.writeMessageFor(this.owner, (Message) this.queue.elementAt(0));
						// A message is removed only after it is written, so a failed write leaves
						// it at the head and the exception ends the loop.
						this.queue.removeElementAt(0);
					}
				}
				try
				{
					Thread.sleep(10L);
				}
				catch (InterruptedException e)
				{
				}
			}
		}
		catch (Exception e)
		{
		}
	}
}
