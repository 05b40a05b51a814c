/*
 * STAND-IN GAME SERVER (see GameServer.java): the messages the client takes without asking, each
 * sent when this stand-in's own state gives cause: the agent and provider (-26) once the start-up
 * requests are in, the notices of the inbox (5, 123) when another player does something that
 * concerns a player, the update page (-100) and offer (48) when the stand-in is started with a
 * newer client version (-Dstub.latestVersion=x.y.z) than the client's, the marquee (46) for a won
 * match, and the link offers (86) of the news rows. It never sends 63 (a paid SMS offer).
 */
import java.io.IOException;

final class Notices {

    /** Where the update page, the update offer and the news' links point: this machine only, never fetched. */
    static final String SITE = "http://127.0.0.1/";

    /** The news rows whose action offers a link (86): id, offer, page, type (0 ask first, 1 open and exit, 2 open). */
    static final String[][] LINKS = { { "4", "Diễn đàn của trò chơi.", "dien-dan?u=@username", "0" },
            { "5", "Tải bản mới? Trò chơi sẽ thoát để mở trang tải.", "tai-game", "1" }, { "6", "Mở trang hỗ trợ?", "ho-tro", "2" } };

    private Notices() {
    }

    /** 114, the last of the start-up requests (30 provider, 127 agent, 114 platform): -26 agent and provider to keep. */
    static void agent(GameServer.Session s) throws IOException {
        if (s.account == null) {
            s.send(new GameServer.Out(-26).u(s.agent).b(s.provider));
        }
    }

    /** A notice for account a: at once when it is online, else at its next login. */
    static void notice(GameServer.Account a, GameServer.Out notice) throws IOException {
        GameServer.Session to = a.session;
        if (to != null) {
            to.send(notice);
        } else {
            a.notices.add(notice);
        }
    }

    /** 32 done: from has added a as a friend; a gets a request (5, answerable), or 123 when it had added from already. */
    static void friend(GameServer.Account from, GameServer.Account a) throws IOException {
        notice(a, a.friends.contains(from.id) ? new GameServer.Out(123).u("đã đồng ý kết bạn với bạn").u(from.name)
                : new GameServer.Out(5).i(from.id).u("muốn kết bạn với bạn").u(from.name));
    }

    /** 5 from the client: a message to player id (an inbox reply), which reaches it as a notice. */
    static void message(GameServer.Session s, int id, String text) throws IOException {
        GameServer.Account a = Data.byId(id);
        if (a == null) {
            s.send(new GameServer.Out(45).u("Người chơi không tồn tại."));
            return;
        }
        notice(a, new GameServer.Out(5).i(s.account.id).u(text).u(s.account.name));
        s.send(new GameServer.Out(45).u("Đã gửi tin nhắn cho " + a.name + "."));
    }

    /** After the login's profile (3): the notices that waited, and the update page (-100) for an older client. */
    static void login(GameServer.Session s, String version) throws IOException {
        s.version = version;
        for (GameServer.Out notice : s.account.notices) {
            s.send(notice);
        }
        s.account.notices.clear();
        if (older(version)) {
            s.send(new GameServer.Out(-100).u("Cập nhật").u("Đã có phiên bản " + System.getProperty("stub.latestVersion")
                    + " (máy bạn đang dùng " + version + "). Chọn Tải game để tải bản mới.").u(SITE + "tai-game"));
        }
    }

    /** After the download (90/6), at the main menu: the update offer (48) for an older client. */
    static void update(GameServer.Session s) throws IOException {
        if (older(s.version)) {
            s.send(new GameServer.Out(48).u("Đã có phiên bản mới " + System.getProperty("stub.latestVersion") + ". Tải về ngay?")
                    .u(SITE + "tai-game"));
        }
    }

    /** Whether stub.latestVersion is set and newer than version (dotted numbers). */
    static boolean older(String version) {
        String latest = System.getProperty("stub.latestVersion");
        if (latest == null) {
            return false;
        }
        String[] a = latest.split("\\.");
        String[] b = version.split("\\.");
        for (int n = 0; n < Math.max(a.length, b.length); n++) {
            int x = n < a.length ? Integer.parseInt(a[n]) : 0;
            int y = n < b.length ? Integer.parseInt(b[n]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    /** 46 to everyone online: news worth telling. */
    static void marquee(String text) throws IOException {
        for (GameServer.Account a : GameServer.ACCOUNTS.values()) {
            GameServer.Session to = a.session;
            try {
                if (to != null) {
                    to.send(new GameServer.Out(46).u(text));
                }
            } catch (IOException e) {
                GameServer.log("   marquee not sent to " + a.name + ": " + e.getMessage());
            }
        }
    }

    /** 122 [1, id] of a LINKS row: its link offer (86); false for other rows. */
    static boolean link(GameServer.Session s, String id) throws IOException {
        for (String[] link : LINKS) {
            if (link[0].equals(id)) {
                s.send(new GameServer.Out(86).u(link[1]).u(SITE + link[2]).b(Byte.parseByte(link[3])));
                return true;
            }
        }
        return false;
    }
}
