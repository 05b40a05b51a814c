/*
 * STAND-IN GAME SERVER (see GameServer.java): the dice table's sub-messages (server message -98).
 */
import java.io.DataInputStream;
import java.io.IOException;

final class Dice {

    private Dice() {
    }

    static void handle(GameServer.Session s, DataInputStream in) throws IOException {
        GameServer.log("   dice sub-message " + in.readByte());
    }
}
