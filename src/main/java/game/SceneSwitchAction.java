package game;

final class SceneSwitchAction implements Callback {

    @Override
    public final void execute() {
        Game.getInstance().sendPurchase(2);
    }
}
