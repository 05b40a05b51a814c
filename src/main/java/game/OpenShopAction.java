/*
 * Opens the shop confirm dialog and makes it active. The first two items share one ConnectAction,
 * so either of them connects; the third item closes the screen.
 */
package game;

final class OpenShopAction implements Task {

    private GameMenu menu;

    OpenShopAction(final GameMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void execute() {
        final ConnectAction connectAction = new ConnectAction();
        GameCanvas.dialogScreen.setup(Strings.shopDialogTitle(), new MenuItem(Strings.confirmLabel(), connectAction), new MenuItem("", connectAction), new MenuItem(Strings.cancelLabel(), new CloseScreenCommand()));
        GameCanvas.activeScreen = GameCanvas.dialogScreen;
    }
}
