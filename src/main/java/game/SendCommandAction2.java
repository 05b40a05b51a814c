/*
 * Selects the owned stat entry under the cursor: StatScreen.selectItem stores its table on the
 * player and returns to the parent screen.
 */
package game;

final class SendCommandAction2 implements Task {

    @Override
    public final void execute() {
        StatScreen.instance.selectItem();
    }
}
