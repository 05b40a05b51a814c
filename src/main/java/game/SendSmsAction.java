/*
 * Accepts the server's SMS offer: hands an sms:// request with the given body and destination to
 * the platform, then closes the dialog. A failed request only prints its stack trace.
 */
package game;

final class SendSmsAction implements Task {

    private final String data;
    private final String destination;

    SendSmsAction(String data, String destination) {
        this.data = data;
        this.destination = destination;
    }

    @Override
    public final void execute() {
        try {
            TerrainMidlet.instance.platformRequest("sms://" + this.destination + "?body=" + this.data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GameCanvas.clearDialog();
    }
}
