/*
 * STAND-IN GAME SERVER (see GameServer.java): rooms, boards and one match in a room of two. The
 * client that joins a board is its host; seat 1 is a bot that this stand-in plays: it stays put and
 * fires back at the client. Shots follow a parabola computed from the angle and force sent, over
 * flat ground at the players' height; a shot that lands near a player takes hit points off.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class Match {

    static final int ROOMS = 4;
    static final int BOARDS = 6;
    static final int SEATS = 8;
    static final int HP = 1000;
    static final int TURN_SECONDS = 30;
    static final int BOT_ID = 1000;
    static final int MAP_WIDTH = 800;
    static final int GROUND_Y = 300;
    static final int[] START_X = { 150, 650 };
    static final int HIT_RADIUS = 40;
    static final double GRAVITY = 0.5;
    static final Map<String, Board> BOARDS_BY_KEY = new HashMap<>();

    private Match() {
    }

    /** One board: the host session, the bot in seat 1, positions, hit points and whose turn it is. */
    static final class Board {
        final int room;
        final int index;
        final boolean dice;
        final int bet;
        GameServer.Session host;
        boolean playing;
        int turn;
        final int[] x = new int[2];
        final int[] y = new int[2];
        final int[] hp = new int[2];
        int windX;
        int windY;
        int lastHit = -1;
        int lastDamage;

        Board(int room, int index) {
            this.room = room;
            this.index = index;
            this.dice = index == BOARDS - 1;
            this.bet = 1000 * (room + 1);
        }

        int seated() {
            return host == null ? 1 : 2;
        }
    }

    static Board board(int room, int index) {
        return BOARDS_BY_KEY.computeIfAbsent(room + "/" + index, k -> new Board(room, index));
    }

    static int roomState(int room) {
        int seated = 0;
        for (int b = 0; b < BOARDS; b++) {
            seated += board(room, b).seated();
        }
        return seated;
    }

    static boolean online(GameServer.Account account) {
        return account.session != null;
    }

    /** 8: join a board; the reply is the board's name and type (76), then its seats (8). */
    static void joinBoard(GameServer.Session s, byte room, byte index, String password) throws IOException {
        Board board = board(room, index);
        if (board.host != null && board.host != s) {
            s.send(new GameServer.Out(45).u("Bàn đã có người."));
            return;
        }
        board.host = s;
        s.board = board;
        s.send(new GameServer.Out(76).b(room).b(index).u(board.dice ? "Bầu cua" : "Bàn " + (index + 1)).b(0));
        seats(s, board);
    }

    static void seats(GameServer.Session s, Board board) throws IOException {
        GameServer.Account a = s.account;
        GameServer.Out out = new GameServer.Out(8).i(a.id).i(board.bet).b(0).b(0);
        out.i(a.id).s(0).u(a.name).l(a.gold).l(1 + a.wins).b(a.character);
        Data.equips(out, a);
        out.z(true).z(board.dice);
        out.i(BOT_ID).s(0).u("Máy").l(0).l(1).b(1);
        Data.equips(out, a);
        out.z(true).z(board.dice);
        for (int seat = 2; seat < SEATS; seat++) {
            out.i(-1);
        }
        s.send(out);
    }

    static void chat(GameServer.Session s, String text) throws IOException {
        s.send(new GameServer.Out(9).i(s.account.id).u(text));
    }

    static void ready(GameServer.Session s, boolean ready) throws IOException {
        s.send(new GameServer.Out(16).i(s.account.id).z(ready));
    }

    /** 20 from the host: the match starts with both players on the ground, the host to play first. */
    static void start(GameServer.Session s) throws IOException {
        Board board = s.board;
        if (board == null) {
            GameServer.log("   start without a board");
            return;
        }
        if (board.dice) {
            Dice.startRound(s);
            return;
        }
        board.playing = true;
        board.turn = 0;
        GameServer.Out out = new GameServer.Out(20).b(0).b(TURN_SECONDS).s(0);
        for (int seat = 0; seat < SEATS; seat++) {
            if (seat < 2) {
                board.x[seat] = START_X[seat];
                board.y[seat] = GROUND_Y;
                board.hp[seat] = HP;
                out.s(board.x[seat]).s(board.y[seat]).i(HP);
            } else {
                out.s(-1);
            }
        }
        s.send(out);
        nextTurn(s, board, 0);
    }

    static void nextTurn(GameServer.Session s, Board board, int player) throws IOException {
        board.turn = player;
        board.windX = Menus.RANDOM.nextInt(11) - 5;
        board.windY = 0;
        s.send(new GameServer.Out(25).b(board.windX).b(board.windY));
        s.send(new GameServer.Out(24).b(player));
        if (player == 1) {
            botFires(s, board);
        }
    }

    /** 21 (or 53): the current player stopped walking at x, y. */
    static void move(GameServer.Session s, short x, short y) throws IOException {
        Board board = s.board;
        if (board == null || !board.playing) {
            return;
        }
        board.x[0] = x;
        board.y[0] = y;
        s.send(new GameServer.Out(21).b(0).s(x).s(y));
    }

    /** 22 or 84: bullet, x, y, angle, force, [force2 for bullets 17 and 19], shot kind. */
    static void fire(GameServer.Session s, byte command, DataInputStream in) throws IOException {
        Board board = s.board;
        byte bullet = in.readByte();
        short x = in.readShort();
        short y = in.readShort();
        short angle = in.readShort();
        byte force = in.readByte();
        byte force2 = bullet == 17 || bullet == 19 ? in.readByte() : 0;
        if (board == null || !board.playing || board.turn != 0) {
            return;
        }
        shoot(s, board, command, 0, bullet, x, y, angle, force, force2);
    }

    /** The bot aims at the client: it tries each force at 45 degrees and keeps the one landing closest. */
    static void botFires(GameServer.Session s, Board board) throws IOException {
        int angle = board.x[0] < board.x[1] ? 135 : 45;
        int best = 1;
        int bestMiss = Integer.MAX_VALUE;
        for (int force = 1; force <= 30; force++) {
            int[][] path = path(board, board.x[1], board.y[1] - 10, angle, force);
            int miss = Math.abs(path[0][path[0].length - 1] - board.x[0]);
            if (miss < bestMiss) {
                bestMiss = miss;
                best = force;
            }
        }
        shoot(s, board, (byte) 22, 1, (byte) 0, (short) board.x[1], (short) (board.y[1] - 10), (short) angle, (byte) best, (byte) 0);
    }

    static void shoot(GameServer.Session s, Board board, byte command, int shooter, byte bullet, short x, short y,
            short angle, byte force, byte force2) throws IOException {
        int[][] path = path(board, x, y, angle, force);
        int count = path[0].length;
        GameServer.Out out = new GameServer.Out(command).b(1).b(0).b(shooter).b(bullet).s(x).s(y).s(angle);
        if (bullet == 17 || bullet == 19) {
            out.b(force2);
        }
        if (bullet == 14 || bullet == 40) {
            out.b(0).b(0);
        }
        if (bullet == 44 || bullet == 45 || bullet == 47) {
            out.b(0);
        }
        out.b(2).b(1).s(count);
        for (int n = 0; n < count; n++) {
            out.s(path[0][n]).s(path[1][n]);
        }
        if (bullet == 48) {
            out.b(0);
        }
        s.send(out.b(0));
        int impactX = path[0][count - 1];
        int impactY = path[1][count - 1];
        board.lastHit = -1;
        for (int p = 0; p < 2; p++) {
            int distance = (int) Math.hypot(impactX - board.x[p], impactY - board.y[p]);
            if (distance < HIT_RADIUS) {
                board.lastHit = p;
                board.lastDamage = 300 - distance * 5;
            }
        }
    }

    /** The flight from x, y: angle in degrees (0 is right, 90 up), speed from the force, wind and gravity. */
    static int[][] path(Board board, int x, int y, int angle, int force) {
        double vx = Math.cos(Math.toRadians(angle)) * force;
        double vy = -Math.sin(Math.toRadians(angle)) * force;
        double px = x;
        double py = y;
        int[] xs = new int[400];
        int[] ys = new int[400];
        int n = 0;
        while (n < xs.length) {
            xs[n] = (int) px;
            ys[n] = (int) py;
            n++;
            if (px < 0 || px > MAP_WIDTH || (py >= GROUND_Y && vy > 0)) {
                break;
            }
            px += vx;
            py += vy;
            vx += board.windX * 0.02;
            vy += GRAVITY;
        }
        return new int[][] { java.util.Arrays.copyOf(xs, n), java.util.Arrays.copyOf(ys, n) };
    }

    /** 23: the shot has settled on the client: damage, then the end of the match or the next turn. */
    static void shotSettled(GameServer.Session s) throws IOException {
        Board board = s.board;
        if (board == null || !board.playing) {
            return;
        }
        if (board.lastHit >= 0) {
            int p = board.lastHit;
            board.hp[p] = Math.max(0, board.hp[p] - board.lastDamage);
            board.lastHit = -1;
            s.send(new GameServer.Out(51).b(p).i(board.hp[p]).b(board.hp[p] * 25 / HP));
            if (board.hp[p] == 0) {
                board.playing = false;
                int winner = 1 - p;
                if (winner == 0) {
                    s.account.wins++;
                    s.account.gold += board.bet;
                }
                s.send(new GameServer.Out(50).b(winner == 0 ? 2 : 1).b(0).i(winner == 0 ? board.bet : 0));
                return;
            }
        }
        nextTurn(s, board, 1 - board.turn);
    }

    /** 83: the client leaves the match and goes back to its menu. */
    static void leave(GameServer.Session s) throws IOException {
        if (s.board != null) {
            s.board.playing = false;
            s.board.host = null;
            s.board = null;
        }
        s.send(new GameServer.Out(83));
    }
}
