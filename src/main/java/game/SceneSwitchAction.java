/*
 * A task that, when executed, sends a buy request for item 2.
 */
package game;

final class SceneSwitchAction implements Task {

    @Override
    public final void execute() {
        Game.getInstance().request_buy_item(2);
    }
}
