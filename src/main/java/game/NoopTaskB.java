/*
 * Does nothing; it fills a Task slot that needs no action.
 */
package game;

final class NoopTaskB implements Task
{
	@Override
	public final void execute()
	{
	}
}
