/*
 * The login menu's call entry: asks the platform to dial the hotline number. The code holds no
 * number of its own, so it is read from the application descriptor property "Hotline"; without
 * that property nothing is dialled.
 */
package game;

final class CallNumberAction implements Task {

    CallNumberAction(LoginScreen screen) {
    }

    @Override
    public final void execute() {
        String number = TerrainMidlet.instance.getAppProperty("Hotline");
        if (number == null) {
            return;
        }
        try {
            TerrainMidlet.instance.platformRequest("tel:" + number);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
