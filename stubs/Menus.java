/*
 * STAND-IN GAME SERVER (see GameServer.java): the replies that open the main menu's screens (shop,
 * bag, levels, missions, abilities, clans, news, wheel), computed from the account's state.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

final class Menus {

    static final String[] MISSIONS = { "Thắng 1 trận", "Bắn trúng 10 lần", "Mua 1 món đồ" };
    static final Random RANDOM = new Random();

    private Menus() {
    }

    /** 103: every catalogue item of the player's character that is for sale. */
    static void shop(GameServer.Session s) throws IOException {
        GameServer.Out out = new GameServer.Out(103).s(Data.SLOTS * Data.ITEMS_PER_SLOT);
        for (int slot = 0; slot < Data.SLOTS; slot++) {
            for (int n = 0; n < Data.ITEMS_PER_SLOT; n++) {
                out.b(s.account.character).b(slot).s(Data.icon(slot, n)).u("Đồ " + (slot + 1) + "." + (n + 1))
                        .i(10).i(n + 1).b(30).b(n);
            }
        }
        s.send(out);
    }

    /** -3: the bag, one row per kind of item the account holds. */
    static void bag(GameServer.Session s) throws IOException {
        GameServer.Out out = new GameServer.Out(-3);
        for (int slot = 0; slot < Data.SLOTS; slot++) {
            out.s(Data.icon(slot, 0)).u("Đồ " + (slot + 1)).u("Trang bị").i(10).i(1).b(30).b(slot == 0 ? 0 : 1);
        }
        s.send(out);
    }

    /** -12: the levels, the later ones unlocked by the player's level. */
    static void levels(GameServer.Session s) throws IOException {
        int count = 5;
        GameServer.Out out = new GameServer.Out(-12).b(count);
        for (int n = 0; n < count; n++) {
            out.b(n < 1 + s.account.wins ? 1 : 0).u("Màn " + (n + 1)).i(0).i(0).b(0).b(n + 1);
        }
        s.send(out);
    }

    /** -23 [0]: the mission list; -23 [1, id]: claim mission id's reward, then the list again. */
    static void missions(GameServer.Session s, DataInputStream in, int length) throws IOException {
        if (length > 1 && in.readByte() == 1) {
            byte id = in.readByte();
            if (id >= 0 && id < MISSIONS.length && s.account.progress(id) >= 1 && !s.account.claimed[id]) {
                s.account.claimed[id] = true;
                s.account.gold += 1000;
            }
        }
        GameServer.Out out = new GameServer.Out(-23);
        for (int id = 0; id < MISSIONS.length; id++) {
            out.b(id).b(1).u(MISSIONS[id]).u("1000 xu").i(1).i(s.account.progress(id)).z(s.account.claimed[id]);
        }
        s.send(out);
    }

    /** 99: level, score, free points, the five abilities, time, score and cups. */
    static void abilities(GameServer.Session s) throws IOException {
        GameServer.Out out = new GameServer.Out(99).s(1 + s.account.wins).b(0).s(s.account.points);
        for (int n = 0; n < 5; n++) {
            out.s(s.account.abilities[n]);
        }
        s.send(out.l(0).l(0).i(s.account.wins));
    }

    /** 116: the clan ranking of a tab. */
    static void clans(GameServer.Session s, byte tab) throws IOException {
        GameServer.Out out = new GameServer.Out(116).b(tab);
        for (int id = 1; id <= 3; id++) {
            out.s(id).u("Hội " + id).b(id).b(0).u("Hội thứ " + id).l(1000L * id).i(id).i(10 * id).b(0).b(tab).u("");
        }
        s.send(out);
    }

    /** 117: one clan's details. */
    static void clanDetail(GameServer.Session s, short id) throws IOException {
        GameServer.Out out = new GameServer.Out(117).s(id).u("Hội " + id).b(id).b(0).u("Hội thứ " + id)
                .l(1000L * id).i(id).i(10 * id).i(0).i(0).b(0).b(0).u("").u("Chủ hội").b(1).u("player1").i(id);
        s.send(out);
    }

    /** 122 [0]: the news list. */
    static void news(GameServer.Session s, byte action) throws IOException {
        if (action != 0) {
            GameServer.log("   ignored: news action " + action);
            return;
        }
        s.send(new GameServer.Out(122).b(0).u("1").u("Chào mừng đến máy chủ thử, " + s.account.name).u(""));
    }

    /** 110: a spin of the wheel; the lucky segment's prize goes to the account. */
    static void wheel(GameServer.Session s, byte option) throws IOException {
        int cost = 1000;
        if (s.account.gold < cost) {
            s.send(new GameServer.Out(45).u("Không đủ xu."));
            return;
        }
        int lucky = RANDOM.nextInt(10);
        GameServer.Out out = new GameServer.Out(110);
        for (int n = 0; n < 10; n++) {
            out.b(0).b(n).i(500 * (n + 1));
        }
        s.account.gold += 500 * (lucky + 1) - cost;
        s.send(out.b(lucky));
    }
}
