/*
 * STAND-IN GAME SERVER (see GameServer.java): rooms, boards and one match per board. The first
 * client to sit at a board is its host, later ones join it (up to the board's size); one seat holds
 * a bot that this stand-in plays: it steps toward the nearest client of the other side when far
 * away, then fires back. Shots follow a parabola computed from the angle and force sent, over flat
 * ground at the players' height (in the training a slab over a pit under the target) less the
 * craters the shots dig (the players fall with it); a shot that lands near a player takes hit
 * points off. Player indexes in the match messages are seat numbers.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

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
    /** A shot digs a crater of this radius where it lands, as the client does (DataTable.consumeTile); bullets 3, 7 and 37 dig BIG_CRATER. */
    static final int CRATER = 18;
    static final int BIG_CRATER = 28;
    /** The bullets whose impact digs no ground on the client (Checks.destroy); nor does the teleport (5) here. */
    static final java.util.List<Integer> NO_CRATER = java.util.Arrays.asList(8, 13, 23, 28, 30, 34, 36, 53, 56, 57);
    /** The training's slab under the target (Data.TRAINING): two craters dig through it; its pit's depth. */
    static final int SLAB = 24;
    static final int PIT = 220;
    /** The bot walks this far toward the client (less where a wall stops it) when they stand further apart than BOT_REACH. */
    static final int BOT_STEP = 40;
    static final int BOT_REACH = 300;
    /** Seconds between the end of a match and the room's new map (75). */
    static final int AFTER_MATCH_SECONDS = 4;
    /** The hit points the heal (item 0) gives back. */
    static final int HEAL = 300;
    /** The experience a match gives its winners and its losers. */
    static final int WIN_EXP = 300;
    static final int LOSE_EXP = 100;
    /** The ability points a new level gives. */
    static final int LEVEL_POINTS = 3;
    static final Map<String, Board> BOARDS_BY_KEY = new HashMap<>();
    /** The one board with a password: room 0's fourth board. */
    static final String PASSWORD = "1234";

    private Match() {
    }

    /** One board: the host session, the bot, their seats, positions, hit points and whose turn it is. */
    static final class Board {
        final int room;
        final int index;
        final boolean dice;
        final boolean training;
        int bet;
        String name;
        int map;
        int size = SEATS;
        GameServer.Session host;
        boolean playing;
        /** The clients at the board by player index (1 is the bot's), their seats (-1: no one). */
        final GameServer.Session[] players = new GameServer.Session[SEATS];
        final int[] seat = { -1, 1, -1, -1, -1, -1, -1, -1 };
        /** Per client, the shots sent to it that it has not yet seen land (23). */
        final Map<GameServer.Session, Integer> unseen = new HashMap<>();
        int turn;
        /** Counts the turns, so that a turn's timer knows whether its turn is still on. */
        int turnCount;
        boolean fired;
        final int[] x = new int[SEATS];
        final int[] y = new int[SEATS];
        final int[] hp = new int[SEATS];
        int windX;
        int windY;
        /** The craters dug since the start: x, y, radius. */
        final java.util.List<int[]> craters = new java.util.ArrayList<>();
        int lastHit = -1;
        int lastDamage;
        /** The dice table (Dice): the client's chips per face, the round count, 0 idle, 1 betting, 2 transfer turn. */
        byte[] diceBets = new byte[6];
        int diceRound;
        int dicePhase;
        final String password;
        /** The accounts invited to the board (78): they join without its password. */
        final Set<Integer> invited = new HashSet<>();

        Board(int room, int index, boolean training) {
            this.room = room;
            this.index = index;
            this.training = training;
            this.dice = index == BOARDS - 1;
            this.bet = 1000 * (room + 1);
            this.name = dice ? "Bầu cua" : "Bàn " + (index + 1);
            this.password = room == 0 && index == 3 ? PASSWORD : "";
        }

        int seated() {
            int n = 0;
            for (int p = 0; p < SEATS; p++) {
                n += seat[p] >= 0 ? 1 : 0;
            }
            return n;
        }
    }

    /** The player index of s at the board, -1 when it does not sit there. */
    static int index(Board board, GameServer.Session s) {
        for (int p = 0; p < SEATS; p++) {
            if (board.players[p] == s) {
                return p;
            }
        }
        return -1;
    }

    /** The player index at a seat, -1 when the seat is free. */
    static int at(Board board, int seat) {
        for (int p = 0; p < SEATS; p++) {
            if (board.seat[p] == seat) {
                return p;
            }
        }
        return -1;
    }

    /** Sends out to every client at the board but one (null: to all of them). */
    static void others(Board board, GameServer.Session left, GameServer.Out out) {
        for (GameServer.Session h : board.players) {
            if (h != null && h != left) {
                try {
                    h.send(out);
                } catch (IOException e) {
                    GameServer.log("   not sent to " + h.account.name + ": " + e.getMessage());
                }
            }
        }
    }

    static void all(Board board, GameServer.Out out) {
        others(board, null, out);
    }

    /** Seats s at the first free player index and seat; the first to sit hosts the board. */
    static int sit(Board board, GameServer.Session s) {
        int p = 0;
        while (board.seat[p] >= 0) {
            p++;
        }
        int to = 0;
        while (at(board, to) >= 0) {
            to++;
        }
        board.players[p] = s;
        board.seat[p] = to;
        if (board.host == null) {
            board.host = s;
        }
        s.board = board;
        return p;
    }

    static Board board(int room, int index) {
        return BOARDS_BY_KEY.computeIfAbsent(room + "/" + index, k -> new Board(room, index, false));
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

    /**
     * Frees the session's seat, if any: the others at the board get 14 with its next host. In a
     * match the one who left is out: the shot in flight may have landed for all, or the turn or
     * the match goes on.
     */
    static void release(GameServer.Session s) throws IOException {
        Board board = s.board;
        if (board != null) {
            synchronized (board) {
                int p = index(board, s);
                board.players[p] = null;
                board.seat[p] = -1;
                board.unseen.remove(s);
                s.board = null;
                if (board.host == s) {
                    board.host = null;
                    for (GameServer.Session h : board.players) {
                        board.host = board.host == null ? h : board.host;
                    }
                }
                all(board, new GameServer.Out(14).i(s.account.id).i(board.host == null ? -1 : board.host.account.id));
                if (board.host == null) {
                    board.playing = false;
                } else if (board.playing && board.fired) {
                    settle(board.host, board);
                } else if (board.playing && (board.turn == p || winner(board) >= 0)) {
                    advance(board.host, board);
                }
            }
        }
    }

    /** 8: join a board; the reply is the board's name and type (76), its seats (8) and its map (75). */
    static void joinBoard(GameServer.Session s, byte room, byte index, String password) throws IOException {
        Board board = board(room, index);
        if (s.board != board) {
            if (!board.password.equals(password) && !board.invited.remove(s.account.id)) {
                s.send(new GameServer.Out(45).u("Sai mật khẩu bàn."));
                return;
            }
            if (board.playing || board.seated() >= board.size || board.dice && board.host != null) {
                s.send(new GameServer.Out(45).u("Bàn đã có người."));
                return;
            }
            release(s);
            synchronized (board) {
                GameServer.Account a = s.account;
                GameServer.Out joined = new GameServer.Out(12).b(board.seat[sit(board, s)]).i(a.id).s(a.clan).u(a.name)
                        .s(a.level).b(a.character);
                Data.equips(joined, a);
                others(board, s, joined);
            }
        }
        s.send(new GameServer.Out(76).b(room).b(index).u(board.name).b(0));
        seats(s, board);
        if (!board.dice) {
            s.send(new GameServer.Out(75).b(board.map));
        }
    }

    static void seats(GameServer.Session s, Board board) throws IOException {
        GameServer.Account a = s.account;
        // The bot hosts (and banks) the dice table; a match board's host is the first client to sit.
        GameServer.Out out = new GameServer.Out(8).i(board.dice ? BOT_ID : board.host.account.id).i(board.bet).b(0).b(0);
        for (int seat = 0; seat < board.size; seat++) {
            int p = at(board, seat);
            if (p >= 0 && p != 1) {
                GameServer.Account h = board.players[p].account;
                out.i(h.id).s(0).u(h.name).l(h.gold).l(h.level).b(h.character);
                Data.equips(out, h);
                out.z(!board.dice && board.players[p] == board.host).z(board.dice);
            } else if (p == 1) {
                out.i(BOT_ID).s(0).u("Máy").l(0).l(1).b(1);
                Data.equips(out, a);
                out.z(true).z(board.dice);
            } else {
                out.i(-1);
            }
        }
        s.send(out);
    }

    /** 9: chat, shown to everyone at the board (the sender too). */
    static void chat(GameServer.Session s, String text) throws IOException {
        GameServer.Out out = new GameServer.Out(9).i(s.account.id).u(text);
        if (s.board == null) {
            s.send(out);
        } else {
            all(s.board, out);
        }
    }

    /** 16: ready or not; at the dice table the bot, its host, then opens a round. */
    static void ready(GameServer.Session s, boolean ready) throws IOException {
        GameServer.Out out = new GameServer.Out(16).i(s.account.id).z(ready);
        Board board = s.board;
        if (board == null) {
            s.send(out);
        } else {
            all(board, out);
        }
        if (ready && board != null && board.dice) {
            synchronized (board) {
                Dice.startRound(s);
            }
        }
    }

    /** -26 at the dice table is its leave key (LeaveRoomCommand): back to the room list. */
    static void leaveDice(GameServer.Session s) throws IOException {
        if (s.board != null && s.board.dice) {
            release(s);
            Requests.roomList(s);
        }
    }

    /** 19 from the host: the board's bet. */
    static void setBet(GameServer.Session s, int bet) throws IOException {
        Board board = s.board;
        if (board == null || board.playing || bet < 0) {
            return;
        }
        board.bet = bet;
        all(board, new GameServer.Out(19).s(board.room).i(bet));
    }

    /** 54 from the host: the board's name, sent back as the board's title (76). */
    static void rename(GameServer.Session s, String name) throws IOException {
        Board board = s.board;
        if (board == null || name.length() == 0) {
            return;
        }
        board.name = name;
        all(board, new GameServer.Out(76).b(board.room).b(board.index).u(board.name).b(0));
    }

    /** 56 from the host: the number of seats (2, 4, 6 or 8); the seats are sent again. */
    static void setSize(GameServer.Session s, int size) throws IOException {
        Board board = s.board;
        if (board == null || board.playing || size < 2 || size > SEATS || size < board.seated()) {
            return;
        }
        board.size = size;
        for (int p = 0; p < SEATS; p++) {
            if (board.seat[p] >= size) {
                board.seat[p] = -1;
                int to = 0;
                while (at(board, to) >= 0) {
                    to++;
                }
                board.seat[p] = to;
            }
        }
        for (GameServer.Session h : board.players) {
            if (h != null) {
                seats(h, board);
            }
        }
    }

    /** 75 from the host: the board's map. */
    static void chooseMap(GameServer.Session s, int map) throws IOException {
        Board board = s.board;
        if (board == null || board.playing || map < 0 || map >= Data.TRAINING) {
            return;
        }
        board.map = map;
        all(board, new GameServer.Out(75).b(map));
    }

    /**
     * 71: a client changes team: it takes the first free seat of the other side (even and odd
     * seats are the two teams); the bot, if there, then moves to a free seat of the side it left.
     */
    static void changeSeat(GameServer.Session s) throws IOException {
        Board board = s.board;
        if (board == null || board.playing) {
            return;
        }
        int p = index(board, s);
        int to = freeSeat(board, 1 - board.seat[p] % 2);
        if (to < 0) {
            s.send(new GameServer.Out(45).u("Không còn chỗ bên kia."));
            return;
        }
        int from = board.seat[p];
        board.seat[p] = to;
        all(board, new GameServer.Out(71).i(s.account.id).b(to));
        if (board.seat[1] % 2 == to % 2) {
            int botTo = freeSeat(board, from % 2);
            board.seat[1] = botTo;
            all(board, new GameServer.Out(71).i(BOT_ID).b(botTo));
        }
    }

    static int freeSeat(Board board, int side) {
        for (int seat = side; seat < board.size; seat += 2) {
            if (at(board, seat) < 0) {
                return seat;
            }
        }
        return -1;
    }

    /**
     * 78: true asks for the players who can be invited (78 true: the accounts online and not at a
     * board); false invites player id, who gets 78 false with this board.
     */
    static void invite(GameServer.Session s, boolean list, int id) throws IOException {
        if (list) {
            java.util.List<GameServer.Account> free = new java.util.ArrayList<>();
            for (GameServer.Account a : GameServer.ACCOUNTS.values()) {
                if (a != s.account && online(a) && a.session.board == null) {
                    free.add(a);
                }
            }
            GameServer.Out out = new GameServer.Out(78).z(true).b(free.size());
            for (GameServer.Account a : free) {
                out.u(a.name).i(a.id).b(a.character).l(a.gold).l(a.level).b(0);
                Data.equips(out, a);
            }
            s.send(out);
            return;
        }
        GameServer.Account a = Data.byId(id);
        Board board = s.board;
        if (a == null || !online(a) || board == null) {
            s.send(new GameServer.Out(45).u("Người chơi không trực tuyến."));
            return;
        }
        board.invited.add(a.id);
        a.session.send(new GameServer.Out(78).z(false).u(s.account.name + " mời bạn vào " + board.name + ".")
                .b(board.room).b(board.index).u(""));
    }

    /** 20 from the host: the match starts with everyone on the ground, the host to play first. */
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
        synchronized (board) {
            board.playing = true;
            GameServer.Out out = new GameServer.Out(20).b(0).b(TURN_SECONDS).s(0);
            positions(board, out);
            all(board, out);
            nextTurn(s, board, index(board, s));
        }
    }

    /**
     * The start positions: per seat short x (-1 = empty), short y, int hp. Even seats start on the
     * left, odd ones on the right, 60 apart toward the middle.
     */
    static void positions(Board board, GameServer.Out out) throws IOException {
        board.craters.clear();
        board.unseen.clear();
        for (int seat = 0; seat < SEATS; seat++) {
            int p = at(board, seat);
            if (p < 0) {
                out.s(-1);
            } else {
                board.x[p] = START_X[seat % 2] + (seat / 2) * (seat % 2 == 0 ? 60 : -60);
                board.y[p] = GROUND_Y;
                board.hp[p] = HP;
                out.s(board.x[p]).s(board.y[p]).i(HP);
            }
        }
    }

    static void nextTurn(GameServer.Session s, Board board, int player) throws IOException {
        board.turn = player;
        board.fired = false;
        int count = ++board.turnCount;
        board.windX = Menus.RANDOM.nextInt(11) - 5;
        board.windY = 0;
        all(board, new GameServer.Out(25).b(board.windX).b(board.windY));
        all(board, new GameServer.Out(24).b(board.seat[player]));
        if (player == 1) {
            botPlays(s, board);
        } else {
            turnTimer(board.players[player], board, count);
        }
    }

    /** A client's turn ends after TURN_SECONDS (and a little) if it has not fired: the next one plays. */
    static void turnTimer(GameServer.Session s, Board board, int count) {
        Thread timer = new Thread(() -> {
            try {
                Thread.sleep((TURN_SECONDS + 2) * 1000L);
                synchronized (board) {
                    if (board.playing && board.turnCount == count && !board.fired && s.board == board) {
                        GameServer.log("   turn timed out");
                        nextTurn(s, board, next(board));
                    }
                }
            } catch (InterruptedException | IOException e) {
            }
        });
        timer.setDaemon(true);
        timer.start();
    }

    /** 21 (or 53): the current player stopped walking at x, y; everyone is told (21). */
    static void move(GameServer.Session s, short x, short y) throws IOException {
        Board board = s.board;
        if (board == null || !board.playing) {
            return;
        }
        int p = index(board, s);
        board.x[p] = x;
        board.y[p] = y;
        all(board, new GameServer.Out(21).b(board.seat[p]).s(x).s(y));
    }

    /**
     * 26: the current player uses item (one of its consumables, or 100, the special shot); everyone
     * is told (26), which applies it. The heal (item 0) gives the user HEAL hit points back: the new
     * hit points go out as after a hit (51). Item 1 makes the next shot the teleport (bullet 5, shoot).
     */
    static void useItem(GameServer.Session s, byte item) throws IOException {
        Board board = s.board;
        if (board == null || !board.playing || board.players[board.turn] != s) {
            return;
        }
        all(board, new GameServer.Out(26).b(board.seat[board.turn]).b(item));
        if (item < s.account.consumables.length) {
            s.account.consumables[item]--;
        }
        for (int p = 0; p < board.hp.length; p++) {
            // The heal reaches the living only.
            if (board.hp[p] > 0 && item == 0 && p == board.turn) {
                board.hp[p] = Math.min(HP, board.hp[p] + HEAL);
                all(board, new GameServer.Out(51).b(board.seat[p]).i(board.hp[p]).b(board.hp[p] * 25 / HP));
            }
        }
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
        GameServer.log("   fire: bullet " + bullet + " from " + x + "," + y + " angle " + angle + " force " + force);
        if (board == null || !board.playing || board.players[board.turn] != s) {
            return;
        }
        synchronized (board) {
            board.fired = true;
            if (board.training) {
                // The client sends no walk (21) in the training (Game.sendPosition): the shot starts
                // where it walked to, told now so that PlayerRoster.syncPositions keeps it there.
                move(s, x, y);
            }
            shoot(s, board, command, board.turn, bullet, x, y, angle, force, force2);
            if (board.training) {
                // The training has no turn end from the client (no 23 in replay): the turn comes
                // back to it at once, read after the shot has landed (and where the target fell to, fall).
                s.send(new GameServer.Out(24).b(board.seat[0]));
            }
        }
    }

    /**
     * The bot aims at the nearest client of the other side (of its own when there is none): it
     * steps toward it when far away (21), then tries each force at 45 degrees toward it and keeps
     * the one landing closest.
     */
    static void botPlays(GameServer.Session s, Board board) throws IOException {
        int target = -1;
        for (int p = 0; p < SEATS; p++) {
            if (p != 1 && board.seat[p] >= 0 && board.hp[p] > 0 && (target < 0 || far(board, p) < far(board, target))) {
                target = p;
            }
        }
        int toward = board.x[target] < board.x[1] ? -1 : 1;
        if (Math.abs(board.x[target] - board.x[1]) > BOT_REACH) {
            // A pixel at a time, as the client walks it (Gunner.move): a solid pixel 5 above the feet
            // stops it, a rise of up to 4 is climbed, where the ground is gone it falls.
            for (int n = 0; n < BOT_STEP && !solid(board, board.x[1] + toward, board.y[1] - 5); n++) {
                board.x[1] += toward;
                int rise = 4;
                while (rise >= 0 && !solid(board, board.x[1], board.y[1] - rise)) {
                    rise--;
                }
                board.y[1] -= Math.max(rise, 0);
                while (rise < 0 && board.y[1] < bottom(board) && !solid(board, board.x[1], board.y[1])) {
                    board.y[1]++;
                }
            }
            all(board, new GameServer.Out(21).b(board.seat[1]).s(board.x[1]).s(board.y[1]));
        }
        int angle = toward < 0 ? 135 : 45;
        int best = 1;
        int bestMiss = Integer.MAX_VALUE;
        for (int force = 1; force <= 30; force++) {
            int[][] path = path(board, board.x[1], board.y[1], angle, force);
            int miss = Math.abs(path[0][path[0].length - 1] - board.x[target]);
            if (miss < bestMiss) {
                bestMiss = miss;
                best = force;
            }
        }
        board.fired = true;
        shoot(s, board, (byte) 22, 1, (byte) 0, (short) board.x[1], (short) board.y[1], (short) angle, (byte) best, (byte) 0);
    }

    /** How far player p stands from the bot; one of the bot's side counts a map width further. */
    static int far(Board board, int p) {
        return Math.abs(board.x[p] - board.x[1]) + (board.seat[p] % 2 == board.seat[1] % 2 ? MAP_WIDTH : 0);
    }

    static void shoot(GameServer.Session s, Board board, byte command, int shooter, byte bullet, short x, short y,
            short angle, byte force, byte force2) throws IOException {
        int[][] path = path(board, x, y, angle, force);
        int count = path[0].length;
        while (bullet == 5 && count > 1 && (path[0][count - 1] < 0 || path[0][count - 1] > MAP_WIDTH)) {
            // A teleport ends at its last point on the map: off it, the client's shooter would hang in the air.
            count--;
        }
        GameServer.Out out = new GameServer.Out(command).b(1).b(0).b(board.seat[shooter]).b(bullet).s(x).s(y).s(angle);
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
        all(board, out.b(0));
        for (GameServer.Session h : board.players) {
            if (h != null) {
                board.unseen.merge(h, 1, Integer::sum);
            }
        }
        int impactX = path[0][count - 1];
        int impactY = path[1][count - 1];
        if (bullet == 5) {
            // The teleport (item 1): its shooter stands where it lands (Checks.destroy), or falls from
            // there to the ground; it digs and hits nothing.
            board.x[shooter] = impactX;
            board.y[shooter] = impactY;
            fall(board);
            board.lastHit = -1;
            return;
        }
        if (solid(board, impactX, impactY + 1) && !NO_CRATER.contains((int) bullet)) {
            board.craters.add(new int[] { impactX, impactY, bullet == 3 || bullet == 7 || bullet == 37 ? BIG_CRATER : CRATER });
            // The players on the ground the crater took fall onto what is left under them.
            fall(board);
        }
        board.lastHit = -1;
        for (int p = 0; p < SEATS; p++) {
            int distance = (int) Math.hypot(impactX - board.x[p], impactY - board.y[p]);
            if (distance < HIT_RADIUS && board.seat[p] >= 0) {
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
            // Off the map the flight goes on until it leaves the client's range (Checks.setPath: 64
            // to each side, 100 below): its last point inside that range is an impact, a crater there.
            if (px < -64 || px > MAP_WIDTH + 64 || py > bottom(board) + 100 || (vy > 0 && solid(board, (int) px, (int) py))) {
                break;
            }
            // Down a pixel at a time: the shot lands where it meets the ground, however thin (the
            // training's slab, under a crater).
            int parts = vy > 1 ? (int) vy : 1;
            for (int k = 0; k < parts && !(vy > 0 && solid(board, (int) px, (int) py)); k++) {
                px += vx / parts;
                py += vy / parts;
            }
            vx += board.windX * 0.02;
            vy += GRAVITY;
        }
        return new int[][] { java.util.Arrays.copyOf(xs, n), java.util.Arrays.copyOf(ys, n) };
    }

    /**
     * Each player with no ground under it falls onto the ground below (or to the map's bottom);
     * every client is told where it now stands (53, as a teleport: the client lets no gunner fall
     * when its ground goes), read after the shot has landed.
     */
    static void fall(Board board) throws IOException {
        for (int p = 0; p < SEATS; p++) {
            int y = board.y[p];
            while (board.seat[p] >= 0 && board.y[p] < bottom(board) && !solid(board, board.x[p], board.y[p] + 1)) {
                board.y[p]++;
            }
            if (board.y[p] != y) {
                all(board, new GameServer.Out(53).b(board.seat[p]).s(board.x[p]).s(board.y[p]));
            }
        }
    }

    /** The map's bottom; the training's is PIT lower. */
    static int bottom(Board board) {
        return Data.MAP_HEIGHT + (board.training ? PIT : 0);
    }

    /**
     * The ground: from GROUND_Y down to the map's bottom, less the craters; in the training's right
     * half a slab SLAB thick, then the pit, then that ground PIT lower (Data.values).
     */
    static boolean solid(Board board, int x, int y) {
        int ground = board.training && x >= MAP_WIDTH / 2 && y >= GROUND_Y + SLAB ? y - PIT : y;
        if (ground < GROUND_Y || ground >= Data.MAP_HEIGHT || x < 0 || x > MAP_WIDTH) {
            return false;
        }
        for (int[] c : board.craters) {
            if ((x - c[0]) * (x - c[0]) + (y - c[1]) * (y - c[1]) <= c[2] * c[2]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 23: the shot has settled on the client; once it has on every client at the board still in the
     * match: damage, then the end of the match or the next turn. With no shot to settle, outside a
     * match, it is the room's leave key (StartBattleAction): the seat is freed.
     */
    static void shotSettled(GameServer.Session s) throws IOException {
        Board board = s.board;
        if (board == null) {
            return;
        }
        if (board.unseen.getOrDefault(s, 0) == 0) {
            if (!board.playing) {
                GameServer.log("   leaves " + board.name);
                release(s);
            }
            return;
        }
        synchronized (board) {
            board.unseen.merge(s, -1, Integer::sum);
            if (board.playing && !board.training && board.fired) {
                settle(s, board);
            }
        }
    }

    /** Once every client still standing has seen the shots land: their damage, then what comes next. */
    static void settle(GameServer.Session s, Board board) throws IOException {
        for (int p = 0; p < SEATS; p++) {
            if (board.players[p] != null && board.hp[p] > 0 && board.unseen.getOrDefault(board.players[p], 0) > 0) {
                return;
            }
        }
        // A player hit who has left the board since is told no more.
        if (board.lastHit >= 0 && board.seat[board.lastHit] >= 0) {
            int p = board.lastHit;
            board.hp[p] = Math.max(0, board.hp[p] - board.lastDamage);
            board.lastHit = -1;
            all(board, new GameServer.Out(51).b(board.seat[p]).i(board.hp[p]).b(board.hp[p] * 25 / HP));
        }
        advance(s, board);
    }

    /** The end when only one side (even or odd seats) is left standing, else the next player's turn. */
    static void advance(GameServer.Session s, Board board) throws IOException {
        int winner = winner(board);
        if (winner < 0) {
            nextTurn(s, board, next(board));
            return;
        }
        for (GameServer.Session h : board.players) {
            if (h != null) {
                try {
                    end(h, board, winner);
                } catch (IOException e) {
                    GameServer.log("   end not sent to " + h.account.name + ": " + e.getMessage());
                }
            }
        }
    }

    /** The side (seat % 2) that alone has players with hit points left, -1 while both have. */
    static int winner(Board board) {
        boolean[] standing = new boolean[2];
        for (int p = 0; p < SEATS; p++) {
            if (board.seat[p] >= 0 && board.hp[p] > 0) {
                standing[board.seat[p] % 2] = true;
            }
        }
        return standing[0] && standing[1] ? -1 : standing[0] ? 0 : 1;
    }

    /** The player after the current one, in index order, who sits at the board with hit points left. */
    static int next(Board board) {
        for (int n = 1; n < SEATS; n++) {
            int p = (board.turn + n) % SEATS;
            if (board.seat[p] >= 0 && board.hp[p] > 0) {
                return p;
            }
        }
        return board.turn;
    }

    /**
     * The end (50): the result is the recipient's: 2 = its side won, 1 = its side lost, 0 = a
     * draw; then the experience
     * it gained, which the client shows (97 follows with the account's). A few seconds later the
     * board's map comes again (75), back in the room, and the client then asks for its lucky gift
     * (-17).
     */
    static void end(GameServer.Session s, Board board, int winner) throws IOException {
        board.playing = false;
        boolean won = board.seat[index(board, s)] % 2 == winner;
        if (won) {
            s.account.wins++;
            s.account.gold += board.bet;
            Notices.marquee(s.account.name + " thắng ở " + board.name + ".");
        }
        int gained = won ? WIN_EXP : LOSE_EXP;
        s.send(new GameServer.Out(50).b(won ? 2 : 1).b(0).i(gained));
        experience(s, gained);
        s.giftDue = true;
        balance(s);
        Thread later = new Thread(() -> {
            try {
                Thread.sleep(AFTER_MATCH_SECONDS * 1000L);
                if (s.board == board && !board.playing) {
                    s.send(new GameServer.Out(75).b(board.map));
                }
            } catch (InterruptedException | IOException e) {
            }
        });
        later.setDaemon(true);
        later.start();
    }

    /**
     * 97: the experience gained, the account's experience toward its next level and that level's
     * need; then 1 with the new level, its percent and the free points when a level was passed,
     * else 0 and the percent.
     */
    static void experience(GameServer.Session s, int gained) throws IOException {
        GameServer.Account a = s.account;
        a.exp += gained;
        boolean up = a.exp >= a.levelExp();
        if (up) {
            a.exp -= a.levelExp();
            a.level++;
            a.points += LEVEL_POINTS;
            Notices.marquee(a.name + " lên cấp " + a.level + ".");
        }
        GameServer.Out out = new GameServer.Out(97).i(gained).l(a.exp).l(a.levelExp()).z(up);
        if (up) {
            out.s(a.level);
        }
        out.b(a.exp * 100 / a.levelExp());
        s.send(up ? out.s(a.points) : out);
    }

    /** 83: the client leaves the match (or the training) and goes back to its menu. */
    static void leave(GameServer.Session s) throws IOException {
        release(s);
        s.send(new GameServer.Out(83));
    }

    /**
     * -6: in a match it is the leave key (then 6 asks for the room list); elsewhere it starts the
     * training: its map (-6, Data.TRAINING), then the start in the replay layout (20: the client's
     * equipment first), against a target that does not fire.
     */
    static void leaveOrTrain(GameServer.Session s) throws IOException {
        if (s.board != null && s.board.playing && !s.board.training) {
            GameServer.log("   leaves the match at " + s.board.name);
            release(s);
            return;
        }
        release(s);
        Board board = new Board(-1, -1, true);
        sit(board, s);
        board.playing = true;
        board.map = Data.TRAINING;
        s.send(new GameServer.Out(-6).b(board.map));
        GameServer.Out out = new GameServer.Out(20);
        Data.equips(out, s.account);
        out.b(0).b(TURN_SECONDS).s(0);
        positions(board, out);
        s.send(out);
    }

    /** 105: the account's xu and lượng. */
    static void balance(GameServer.Session s) throws IOException {
        s.send(new GameServer.Out(105).l(s.account.gold).l(s.account.gems));
    }

    /** The lucky gift's prizes: xu amounts (type 0). */
    static final int[] GIFT_XU = { 100, 200, 500, 1000, 2000, 5000 };

    /**
     * -17 after a match: -3 opens the gift (-17/-1: seconds, text); 0..11 opens that cell
     * (-17/0: cell, type, icon, name), once, and pays it; -2 shows every cell (-17/-2).
     */
    static void gift(GameServer.Session s, byte pick) throws IOException {
        Board board = s.board;
        if (board == null || board.playing) {
            return;
        }
        if (pick == -3) {
            if (s.gifts != null || !s.giftDue) {
                return;
            }
            s.giftDue = false;
            s.gifts = new String[12];
            for (int n = 0; n < 12; n++) {
                s.gifts[n] = GIFT_XU[Menus.RANDOM.nextInt(GIFT_XU.length)] + " xu";
            }
            s.giftPicked = -1;
            s.send(new GameServer.Out(-17).b(-1).b(15).u("Quà may mắn: chọn một hộp quà."));
            return;
        }
        if (s.gifts == null) {
            return;
        }
        if (pick >= 0 && pick < 12) {
            if (s.giftPicked >= 0) {
                return;
            }
            s.giftPicked = pick;
            s.account.gold += Integer.parseInt(s.gifts[pick].substring(0, s.gifts[pick].indexOf(' ')));
            s.send(new GameServer.Out(-17).b(0).b(pick).b(0).b(0).u(s.gifts[pick]));
            balance(s);
            return;
        }
        if (pick == -2) {
            GameServer.Out out = new GameServer.Out(-17).b(-2);
            for (int n = 0; n < 12; n++) {
                out.b(0).b(0).u(s.gifts[n]);
            }
            s.gifts = null;
            s.send(out);
        }
    }
}
