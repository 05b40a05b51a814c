/*
 * The "3 vs 3" entry of the room's team-size menu: sends size 6, like its siblings PollTaskA (8),
 * PollTaskB (4) and SceneSwitchAction (2).
 */
package game;

final class RequestRewardAction implements Task {

    @Override
    public final void execute() {
        Game.getInstance().request_buy_item(6);
    }
}
