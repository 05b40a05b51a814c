/*
 * STAND-IN GAME SERVER (see GameServer.java): the dice table (server message -98). The bot is the
 * table's host and banker; the client bets chips on the six faces. A round: the client gets ready
 * (16), the betting phase opens (-98/6 length, -98/7 banker seat, -98/0 phase 1) and each pick sends
 * the client's six bets (-98/1); after ROUND_SECONDS the client's transfer turn opens (-98/0 phase
 * 2 with its seat), where it may move its chips from one face to another (-98/6 -> -98/5) or skip
 * (-98/3); then the banker rolls three dice (-98/3) and pays (-98/4): each chip on a face that comes
 * up wins once per matching die, each other chip is lost.
 */
import java.io.DataInputStream;
import java.io.IOException;

final class Dice {

    static final int ROUND_SECONDS = 15;
    /** Xu per chip. */
    static final int CHIP = 100;

    private Dice() {
    }

    static GameServer.Out sub(int sub) throws IOException {
        return new GameServer.Out(-98).b(sub);
    }

    /** A round opens: its length, the banker's seat, then the betting phase; the transfer turn follows. */
    static void startRound(GameServer.Session s) throws IOException {
        Match.Board board = s.board;
        if (board == null || board.dicePhase != 0) {
            return;
        }
        board.diceBets = new byte[6];
        board.dicePhase = 1;
        int round = ++board.diceRound;
        s.send(sub(6).b(ROUND_SECONDS));
        s.send(sub(7).b(board.seat[1]));
        s.send(sub(0).b(1).b(board.seat[1]));
        later(s, board, round, 1, () -> {
            board.dicePhase = 2;
            s.send(sub(0).b(2).b(board.seat[0]));
            later(s, board, round, 2, () -> roll(s, board));
        });
    }

    interface Step {
        void run() throws IOException;
    }

    /** Runs step after ROUND_SECONDS if the board is still in that round and phase. */
    static void later(GameServer.Session s, Match.Board board, int round, int phase, Step step) {
        Thread timer = new Thread(() -> {
            try {
                Thread.sleep(ROUND_SECONDS * 1000L);
                synchronized (board) {
                    if (s.board == board && board.diceRound == round && board.dicePhase == phase) {
                        step.run();
                    }
                }
            } catch (InterruptedException | IOException e) {
            }
        });
        timer.setDaemon(true);
        timer.start();
    }

    static void handle(GameServer.Session s, DataInputStream in) throws IOException {
        Match.Board board = s.board;
        byte kind = in.readByte();
        if (board == null || !board.dice) {
            GameServer.log("   ignored: dice sub-message " + kind + " away from a dice table");
            return;
        }
        synchronized (board) {
            switch (kind) {
                case 1: {
                    // The client's six bets, in chips; they stand while the betting phase is open.
                    byte[] bets = new byte[6];
                    in.readFully(bets);
                    if (board.dicePhase == 1) {
                        board.diceBets = bets;
                    }
                    s.send(sub(1).b(board.seat[0]).raw(board.diceBets));
                    return;
                }
                case 3:
                    // Room, table: the client skips its transfer turn; the banker rolls.
                    if (board.dicePhase == 2) {
                        roll(s, board);
                    }
                    return;
                case 6: {
                    // Room, table, source face, target face, count: the client moves its chips.
                    in.readByte();
                    in.readByte();
                    byte from = in.readByte();
                    byte to = in.readByte();
                    in.readByte();
                    if (board.dicePhase != 2 || from < 0 || from > 5 || to < 0 || to > 5 || from == to) {
                        return;
                    }
                    int moved = board.diceBets[from];
                    board.diceBets[to] += board.diceBets[from];
                    board.diceBets[from] = 0;
                    s.send(sub(5).b(board.seat[0]).b(from).b(to).i(moved));
                    roll(s, board);
                    return;
                }
                default:
                    GameServer.log("   ignored: dice sub-message " + kind);
            }
        }
    }

    /** The banker rolls; the payouts go to the client's seat and, the other way, to the banker's. */
    static void roll(GameServer.Session s, Match.Board board) throws IOException {
        board.dicePhase = 0;
        byte[] bets = board.diceBets;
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
            payouts.l(seat == board.seat[0] ? won : seat == board.seat[1] ? -won : 0);
        }
        s.send(payouts);
        Match.balance(s);
    }
}
