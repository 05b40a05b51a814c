/*
 * A task that sets GameState.menuStep to 3 when executed.
 */
package game;

final class StateSwitchAction implements Task
{

    StateSwitchAction()
    {
    }

    @Override
    public final void execute()
    {
        GameState.menuStep = 3;
    }
}
