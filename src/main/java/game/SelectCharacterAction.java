/*
 * Selects the owned stat entry under the cursor: asks the server to play it (69); its reply sets the
 * player's character and runs StatScreen.selectItem, which stores its table and returns to the parent.
 */
package game;

final class SelectCharacterAction implements Task {

    @Override
    public final void execute() {
        Game.getInstance().sendAck((byte) StatScreen.selectedIndex);
    }
}
