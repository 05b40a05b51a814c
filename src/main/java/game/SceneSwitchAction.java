package game;

final class SceneSwitchAction implements Task {

    @Override
    public final void execute() {
        Game.getInstance().sendPurchase(2);
    }
}
