/*
 * STAND-IN GAME SERVER (see GameServer.java): rooms, boards and one match in a room of two. The
 * client that joins a board is its host; the other seat holds a bot that this stand-in plays: it
 * steps toward the client when far away, then fires back. Shots follow a parabola computed from the
 * angle and force sent, over flat ground at the players' height; a shot that lands near a player
 * takes hit points off. Player indexes in the match messages are seat numbers.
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
    /** A shot digs a crater of this radius where it lands (the client digs 18). */
    static final int CRATER = 16;
    /** The bot walks this far toward the client when they stand further apart than BOT_REACH. */
    static final int BOT_STEP = 40;
    static final int BOT_REACH = 300;
    /** Seconds between the end of a match and the room's new map (75). */
    static final int AFTER_MATCH_SECONDS = 4;
    /** The hit points the heal and the team heal (items 0 and 1) give back. */
    static final int HEAL = 300;
    static final int TEAM_HEAL = 150;
    /** The experience a match gives its winners and its losers. */
    static final int WIN_EXP = 300;
    static final int LOSE_EXP = 100;
    /** The ability points a new level gives. */
    static final int LEVEL_POINTS = 3;
    static final Map<String, Board> BOARDS_BY_KEY = new HashMap<>();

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
        /** Seats of player 0 (the client) and player 1 (the bot). */
        final int[] seat = { 0, 1 };
        int turn;
        /** Counts the turns, so that a turn's timer knows whether its turn is still on. */
        int turnCount;
        boolean fired;
        final int[] x = new int[2];
        final int[] y = new int[2];
        final int[] hp = new int[2];
        int windX;
        int windY;
        /** The craters dug since the start: x, y. */
        final java.util.List<int[]> craters = new java.util.ArrayList<>();
        int lastHit = -1;
        int lastDamage;
        /** The dice table (Dice): the client's chips per face, the round count, 0 idle, 1 betting, 2 transfer turn. */
        byte[] diceBets = new byte[6];
        int diceRound;
        int dicePhase;
        /** The lucky-gift prizes after a match (-17): null when no gift is open; one gift per finished match. */
        String[] gifts;
        boolean giftDue;
        int giftPicked = -1;

        Board(int room, int index, boolean training) {
            this.room = room;
            this.index = index;
            this.training = training;
            this.dice = index == BOARDS - 1;
            this.bet = 1000 * (room + 1);
            this.name = dice ? "Bầu cua" : "Bàn " + (index + 1);
        }

        int seated() {
            return host == null ? 1 : 2;
        }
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

    /** Frees the session's board, if any (the others at it would get 14). */
    static void release(GameServer.Session s) {
        if (s.board != null) {
            s.board.playing = false;
            if (s.board.host == s) {
                s.board.host = null;
            }
            s.board = null;
        }
    }

    /** 8: join a board; the reply is the board's name and type (76), its seats (8) and its map (75). */
    static void joinBoard(GameServer.Session s, byte room, byte index, String password) throws IOException {
        Board board = board(room, index);
        if (board.host != null && board.host != s) {
            s.send(new GameServer.Out(45).u("Bàn đã có người."));
            return;
        }
        if (s.board != board) {
            release(s);
        }
        board.host = s;
        s.board = board;
        s.send(new GameServer.Out(76).b(room).b(index).u(board.name).b(0));
        seats(s, board);
        if (!board.dice) {
            s.send(new GameServer.Out(75).b(board.map));
        }
    }

    static void seats(GameServer.Session s, Board board) throws IOException {
        GameServer.Account a = s.account;
        // The bot hosts (and banks) the dice table; a match board is the client's.
        GameServer.Out out = new GameServer.Out(8).i(board.dice ? BOT_ID : a.id).i(board.bet).b(0).b(0);
        for (int seat = 0; seat < board.size; seat++) {
            if (seat == board.seat[0]) {
                out.i(a.id).s(0).u(a.name).l(a.gold).l(a.level).b(a.character);
                Data.equips(out, a);
                out.z(!board.dice).z(board.dice);
            } else if (seat == board.seat[1]) {
                out.i(BOT_ID).s(0).u("Máy").l(0).l(1).b(1);
                Data.equips(out, a);
                out.z(true).z(board.dice);
            } else {
                out.i(-1);
            }
        }
        s.send(out);
    }

    /** 9: chat, shown to everyone at the board (here the sender). */
    static void chat(GameServer.Session s, String text) throws IOException {
        s.send(new GameServer.Out(9).i(s.account.id).u(text));
    }

    /** 16: ready or not; at the dice table the bot, its host, then opens a round. */
    static void ready(GameServer.Session s, boolean ready) throws IOException {
        s.send(new GameServer.Out(16).i(s.account.id).z(ready));
        Board board = s.board;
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
        s.send(new GameServer.Out(19).s(board.room).i(bet));
    }

    /** 54 from the host: the board's name, sent back as the board's title (76). */
    static void rename(GameServer.Session s, String name) throws IOException {
        Board board = s.board;
        if (board == null || name.length() == 0) {
            return;
        }
        board.name = name;
        s.send(new GameServer.Out(76).b(board.room).b(board.index).u(board.name).b(0));
    }

    /** 56 from the host: the number of seats (2, 4, 6 or 8); the seats are sent again. */
    static void setSize(GameServer.Session s, int size) throws IOException {
        Board board = s.board;
        if (board == null || board.playing || size < 2 || size > SEATS) {
            return;
        }
        board.size = size;
        if (board.seat[0] >= size || board.seat[1] >= size) {
            board.seat[0] = 0;
            board.seat[1] = 1;
        }
        seats(s, board);
    }

    /** 75 from the host: the board's map. */
    static void chooseMap(GameServer.Session s, int map) throws IOException {
        Board board = s.board;
        if (board == null || board.playing || map < 0 || map >= Data.MAPS.length) {
            return;
        }
        board.map = map;
        s.send(new GameServer.Out(75).b(map));
    }

    /**
     * 71: the client changes team: it takes the first free seat of the other side (even and odd
     * seats are the two teams); the bot then moves to a free seat of the side the client left.
     */
    static void changeSeat(GameServer.Session s) throws IOException {
        Board board = s.board;
        if (board == null || board.playing) {
            return;
        }
        int to = freeSeat(board, 1 - board.seat[0] % 2);
        if (to < 0) {
            s.send(new GameServer.Out(45).u("Không còn chỗ bên kia."));
            return;
        }
        int from = board.seat[0];
        board.seat[0] = to;
        s.send(new GameServer.Out(71).i(s.account.id).b(to));
        if (board.seat[1] % 2 == to % 2) {
            int botTo = freeSeat(board, from % 2);
            board.seat[1] = botTo;
            s.send(new GameServer.Out(71).i(BOT_ID).b(botTo));
        }
    }

    static int freeSeat(Board board, int side) {
        for (int seat = side; seat < board.size; seat += 2) {
            if (seat != board.seat[0] && seat != board.seat[1]) {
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
        a.session.send(new GameServer.Out(78).z(false).u(s.account.name + " mời bạn vào " + board.name + ".")
                .b(board.room).b(board.index).u(""));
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
        synchronized (board) {
            board.playing = true;
            board.gifts = null;
            GameServer.Out out = new GameServer.Out(20).b(0).b(TURN_SECONDS).s(0);
            positions(board, out);
            s.send(out);
            nextTurn(s, board, 0);
        }
    }

    /** The start positions: per seat short x (-1 = empty), short y, int hp. */
    static void positions(Board board, GameServer.Out out) throws IOException {
        board.craters.clear();
        for (int p = 0; p < 2; p++) {
            board.x[p] = START_X[p];
            board.y[p] = GROUND_Y;
            board.hp[p] = HP;
        }
        for (int seat = 0; seat < SEATS; seat++) {
            int p = seat == board.seat[0] ? 0 : seat == board.seat[1] ? 1 : -1;
            if (p < 0) {
                out.s(-1);
            } else {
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
        s.send(new GameServer.Out(25).b(board.windX).b(board.windY));
        s.send(new GameServer.Out(24).b(board.seat[player]));
        if (player == 1) {
            botPlays(s, board);
        } else {
            turnTimer(s, board, count);
        }
    }

    /** The client's turn ends after TURN_SECONDS (and a little) if it has not fired: the bot plays. */
    static void turnTimer(GameServer.Session s, Board board, int count) {
        Thread timer = new Thread(() -> {
            try {
                Thread.sleep((TURN_SECONDS + 2) * 1000L);
                synchronized (board) {
                    if (board.playing && board.turnCount == count && !board.fired && s.board == board) {
                        GameServer.log("   turn timed out");
                        nextTurn(s, board, 1);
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
        board.x[0] = x;
        board.y[0] = y;
        s.send(new GameServer.Out(21).b(board.seat[0]).s(x).s(y));
    }

    /**
     * 26: the current player uses item (one of its consumables, or 100, the special shot); everyone
     * is told (26), which applies it. The heal (item 0) gives the user HEAL hit points back, the team
     * heal (1) gives TEAM_HEAL to each player of its side (even or odd seats): the new hit points go
     * out as after a hit (51).
     */
    static void useItem(GameServer.Session s, byte item) throws IOException {
        Board board = s.board;
        if (board == null || !board.playing || board.turn != 0) {
            return;
        }
        s.send(new GameServer.Out(26).b(board.seat[0]).b(item));
        if (item < s.account.consumables.length) {
            s.account.consumables[item]--;
        }
        for (int p = 0; p < board.hp.length; p++) {
            if (item == 0 && p == 0 || item == 1 && board.seat[p] % 2 == board.seat[0] % 2) {
                board.hp[p] = Math.min(HP, board.hp[p] + (item == 0 ? HEAL : TEAM_HEAL));
                s.send(new GameServer.Out(51).b(board.seat[p]).i(board.hp[p]).b(board.hp[p] * 25 / HP));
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
        if (board == null || !board.playing || board.turn != 0) {
            return;
        }
        synchronized (board) {
            board.fired = true;
            shoot(s, board, command, 0, bullet, x, y, angle, force, force2);
            if (board.training) {
                // The training has no turn end from the client (no 23 in replay): the turn comes
                // back to it at once, read after the shot has landed.
                s.send(new GameServer.Out(24).b(board.seat[0]));
            }
        }
    }

    /**
     * The bot steps toward the client when far away (21), then aims: it tries each force at 45
     * degrees toward the client and keeps the one landing closest.
     */
    static void botPlays(GameServer.Session s, Board board) throws IOException {
        int toward = board.x[0] < board.x[1] ? -1 : 1;
        if (Math.abs(board.x[0] - board.x[1]) > BOT_REACH) {
            board.x[1] += toward * BOT_STEP;
            s.send(new GameServer.Out(21).b(board.seat[1]).s(board.x[1]).s(board.y[1]));
        }
        int angle = toward < 0 ? 135 : 45;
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
        board.fired = true;
        shoot(s, board, (byte) 22, 1, (byte) 0, (short) board.x[1], (short) (board.y[1] - 10), (short) angle, (byte) best, (byte) 0);
    }

    static void shoot(GameServer.Session s, Board board, byte command, int shooter, byte bullet, short x, short y,
            short angle, byte force, byte force2) throws IOException {
        int[][] path = path(board, x, y, angle, force);
        int count = path[0].length;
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
        s.send(out.b(0));
        int impactX = path[0][count - 1];
        int impactY = path[1][count - 1];
        if (solid(board, impactX, impactY + 1)) {
            board.craters.add(new int[] { impactX, impactY });
        }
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
            if (px < 0 || px > MAP_WIDTH || py > Data.MAP_HEIGHT || (vy > 0 && solid(board, (int) px, (int) py))) {
                break;
            }
            px += vx;
            py += vy;
            vx += board.windX * 0.02;
            vy += GRAVITY;
        }
        return new int[][] { java.util.Arrays.copyOf(xs, n), java.util.Arrays.copyOf(ys, n) };
    }

    /** The ground: from GROUND_Y down to the map's bottom, less the craters. */
    static boolean solid(Board board, int x, int y) {
        if (y < GROUND_Y || y >= Data.MAP_HEIGHT || x < 0 || x > MAP_WIDTH) {
            return false;
        }
        for (int[] c : board.craters) {
            if (Math.hypot(x - c[0], y - c[1]) < CRATER) {
                return false;
            }
        }
        return true;
    }

    /**
     * 23: in a match, the shot has settled on the client: damage, then the end of the match or the
     * next turn. Outside a match it is the room's leave key (StartBattleAction): the board is freed.
     */
    static void shotSettled(GameServer.Session s) throws IOException {
        Board board = s.board;
        if (board == null) {
            return;
        }
        if (!board.playing) {
            GameServer.log("   leaves " + board.name);
            release(s);
            return;
        }
        if (board.training || !board.fired) {
            return;
        }
        synchronized (board) {
            if (board.lastHit >= 0) {
                int p = board.lastHit;
                board.hp[p] = Math.max(0, board.hp[p] - board.lastDamage);
                board.lastHit = -1;
                s.send(new GameServer.Out(51).b(board.seat[p]).i(board.hp[p]).b(board.hp[p] * 25 / HP));
                if (board.hp[p] == 0) {
                    end(s, board, 1 - p);
                    return;
                }
            }
            nextTurn(s, board, 1 - board.turn);
        }
    }

    /**
     * The end (50): the result is the recipient's: 2 = its side won, 1 = its side lost (the
     * client's seat 0 is on the even side, whose units then fall), 0 = a draw; then the experience
     * it gained, which the client shows (97 follows with the account's). A few seconds later the
     * board's map comes again (75), back in the room, and the client then asks for its lucky gift
     * (-17).
     */
    static void end(GameServer.Session s, Board board, int winner) throws IOException {
        board.playing = false;
        if (winner == 0) {
            s.account.wins++;
            s.account.gold += board.bet;
        }
        int gained = winner == 0 ? WIN_EXP : LOSE_EXP;
        s.send(new GameServer.Out(50).b(winner == 0 ? 2 : 1).b(0).i(gained));
        experience(s, gained);
        board.giftDue = true;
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
     * training: the map (-6), then the start in the replay layout (20: the client's equipment
     * first), against a target that does not fire.
     */
    static void leaveOrTrain(GameServer.Session s) throws IOException {
        if (s.board != null && s.board.playing && !s.board.training) {
            GameServer.log("   leaves the match at " + s.board.name);
            release(s);
            return;
        }
        release(s);
        Board board = new Board(-1, -1, true);
        board.host = s;
        board.playing = true;
        s.board = board;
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
            if (board.gifts != null || !board.giftDue) {
                return;
            }
            board.giftDue = false;
            board.gifts = new String[12];
            for (int n = 0; n < 12; n++) {
                board.gifts[n] = GIFT_XU[Menus.RANDOM.nextInt(GIFT_XU.length)] + " xu";
            }
            board.giftPicked = -1;
            s.send(new GameServer.Out(-17).b(-1).b(15).u("Quà may mắn: chọn một hộp quà."));
            return;
        }
        if (board.gifts == null) {
            return;
        }
        if (pick >= 0 && pick < 12) {
            if (board.giftPicked >= 0) {
                return;
            }
            board.giftPicked = pick;
            s.account.gold += Integer.parseInt(board.gifts[pick].substring(0, board.gifts[pick].indexOf(' ')));
            s.send(new GameServer.Out(-17).b(0).b(pick).b(0).b(0).u(board.gifts[pick]));
            balance(s);
            return;
        }
        if (pick == -2) {
            GameServer.Out out = new GameServer.Out(-17).b(-2);
            for (int n = 0; n < 12; n++) {
                out.b(0).b(0).u(board.gifts[n]);
            }
            board.gifts = null;
            s.send(out);
        }
    }
}
