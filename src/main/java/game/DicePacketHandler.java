/*
 * Handles server message -98, the dice table. The first byte picks the sub-message, whose fields
 * go to the matching setter of the table (MainMenu.current); the soft keys are then rebuilt.
 */
package game;

import java.io.DataInputStream;
import java.io.IOException;

final class DicePacketHandler {

    static void dispatch(Message packet) throws IOException {
        DataInputStream in = packet.getInput();
        MainMenu table = MainMenu.current;
        switch (in.readByte()) {
            case 0: // phase, seat
                table.startPhase(in.readByte(), in.readByte());
                break;
            case 1: { // seat, six bet bytes
                byte seat = in.readByte();
                byte[] bets = new byte[6];
                in.readFully(bets);
                table.setBets(seat, bets);
                break;
            }
            case 2: // seat, face, amount
                table.setBet(in.readByte(), in.readByte(), in.readLong());
                break;
            case 3: // the three dice faces
                table.setDice(in.readByte(), in.readByte(), in.readByte());
                break;
            case 4: { // eight payouts, one per seat
                long[] payouts = new long[8];
                for (int i = 0; i < 8; ++i) {
                    payouts[i] = in.readLong();
                }
                table.setPayouts(payouts);
                break;
            }
            case 5: // seat, source face, target face, amount
                table.transferChips(in.readByte(), in.readByte(), in.readByte(), in.readInt());
                break;
            case 6: // seconds per round
                table.setRoundLength(in.readByte());
                break;
            case 7: // seat
                table.setSelectedSeat(in.readByte());
                break;
        }
        table.refreshMenu();
    }
}
