/*
 * STAND-IN GAME SERVER (see GameServer.java): the dice table (server message -98). The bot in seat
 * 1 is the banker; the client in seat 0 bets chips on the six faces, then the banker rolls three
 * dice: each chip on a face that comes up wins once per matching die, each other chip is lost.
 */
import java.io.DataInputStream;
import java.io.IOException;

final class Dice {

    static final int ROUND_SECONDS = 15;
    static final int BANKER = 1;
    /** Xu per chip. */
    static final int CHIP = 100;

    private Dice() {
    }

    static GameServer.Out sub(int sub) throws IOException {
        return new GameServer.Out(-98).b(sub);
    }

    /** A round opens: its length, the banker, then the betting phase. */
    static void startRound(GameServer.Session s) throws IOException {
        s.send(sub(6).b(ROUND_SECONDS));
        s.send(sub(7).b(BANKER));
        s.send(sub(0).b(1).b(BANKER));
    }

    static void handle(GameServer.Session s, DataInputStream in) throws IOException {
        byte kind = in.readByte();
        switch (kind) {
            case 1: {
                byte[] bets = new byte[6];
                in.readFully(bets);
                s.send(sub(1).b(0).raw(bets));
                roll(s, bets);
                return;
            }
            case 3:
                s.send(sub(1).b(0).raw(new byte[6]));
                return;
            case 6: {
                in.readByte();
                in.readByte();
                byte from = in.readByte();
                byte to = in.readByte();
                byte count = in.readByte();
                s.send(sub(5).b(0).b(from).b(to).i(count));
                return;
            }
            default:
                GameServer.log("   ignored: dice sub-message " + kind);
        }
    }

    /** The banker rolls; the payouts go to seat 0 (the client) and, the other way, to the banker. */
    static void roll(GameServer.Session s, byte[] bets) throws IOException {
        int[] dice = { Menus.RANDOM.nextInt(6), Menus.RANDOM.nextInt(6), Menus.RANDOM.nextInt(6) };
        long won = 0;
        for (int face = 0; face < 6; face++) {
            int matches = 0;
            for (int die : dice) {
                if (die == face) {
                    matches++;
                }
            }
            won += (matches == 0 ? -1 : matches) * (long) (bets[face] & 0xFF) * CHIP;
        }
        s.account.gold += won;
        s.send(sub(3).b(dice[0]).b(dice[1]).b(dice[2]));
        GameServer.Out payouts = sub(4);
        for (int seat = 0; seat < 8; seat++) {
            payouts.l(seat == 0 ? won : seat == BANKER ? -won : 0);
        }
        s.send(payouts);
    }
}
