/*
 * Sends a packet of type 55 holding a zero byte and a zero int, but only while a CollectionScreen
 * instance exists. The constructor argument is ignored.
 */
package game;

final class SendInfoRequest implements Task {
    public SendInfoRequest(int value) {
    }

    @Override
    public final void execute() {
        if (CollectionScreen.instance != null) {
            Message packet = new Message(55);
            try {
                packet.getOutput().writeByte(0);
                packet.getOutput().writeInt(0);
                NetworkClient.getInstance().onEvent(packet);
                packet.close();
                return;
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        }
    }
}
