/*
 * STAND-IN GAME SERVER (see GameServer.java): answers each client request with the reply that the
 * client's PacketDispatcher reads, computed from the request and this stand-in's own small state.
 * Unknown requests are logged and ignored.
 */
import java.io.DataInputStream;
import java.io.IOException;

final class Requests {

    private Requests() {
    }

    static void handle(GameServer.Session s, byte command, DataInputStream in, int length) throws IOException {
        GameServer.log("<- " + command + " (" + length + " bytes)");
        switch (command) {
            case 1:
                login(s, in.readUTF(), in.readUTF(), in.readUTF());
                return;
            case 30:
                s.provider = in.readByte();
                return;
            case 127:
                s.agent = in.readUTF();
                return;
            case 114:
                Notices.agent(s);
                return;
            case 90:
                dataChain(s, in.readByte(), in.readByte());
                return;
            case -14:
                playerPages(s, in.readByte(), in.readByte());
                return;
            case 6:
                Match.release(s);
                roomList(s);
                return;
            case -19:
                roomNames(s);
                return;
            case 7:
                boardList(s, in.readByte());
                return;
            case 8:
                Match.joinBoard(s, in.readByte(), in.readByte(), in.readUTF());
                return;
            case 9:
                Match.chat(s, in.readUTF());
                return;
            case 16:
                Match.ready(s, in.readBoolean());
                return;
            case 20:
                Match.start(s);
                return;
            case 21:
            case 53:
                Match.move(s, in.readShort(), in.readShort());
                return;
            case 22:
            case 84:
                Match.fire(s, command, in);
                return;
            case 23:
                Match.shotSettled(s);
                return;
            case 83:
                Match.leave(s);
                return;
            case -6:
                Match.leaveOrTrain(s);
                return;
            case 26:
                Match.useItem(s, in.readByte());
                return;
            case -17:
                Match.gift(s, in.readByte());
                return;
            case 75:
                Match.chooseMap(s, in.readByte());
                return;
            case 71:
                Match.changeSeat(s);
                return;
            case 78:
                Match.invite(s, in.readBoolean(), in.readInt());
                return;
            case 19:
                Match.setBet(s, in.readInt());
                return;
            case 54:
                Match.rename(s, in.readUTF());
                return;
            case 56:
                Match.setSize(s, in.readByte());
                return;
            case 29:
                friends(s);
                return;
            case 32:
            case 33:
                friendChange(s, command, in.readInt());
                return;
            case 34:
                profile(s, in.readInt());
                return;
            case 5:
                Notices.message(s, in.readInt(), in.readUTF());
                return;
            case 36:
                search(s, in.readUTF());
                return;
            case 81:
                changePassword(s, in.readUTF(), in.readUTF());
                return;
            case 103:
                Menus.shop(s);
                return;
            case -3:
                Menus.bag(s, in, length);
                return;
            case -12:
                Menus.levels(s, in, length);
                return;
            case -23:
                Menus.missions(s, in, length);
                return;
            case 99:
                // Asked for once during the login too: answered when the download is done, since the
                // reply's rank needs the caption table.
                s.abilitiesAsked = true;
                if (s.loggedIn) {
                    Menus.abilities(s);
                }
                return;
            case 126: {
                byte target = in.readByte();
                short id = in.readShort();
                Data.icon(s, target, id, target == 3 || target == 4 ? in.readByte() : 0);
                return;
            }
            case 115:
                Data.avatar(s, in.readShort());
                return;
            case 120:
                Data.bigImage(s, in.readByte());
                return;
            case 116:
                Menus.clans(s, length > 0 ? in.readByte() : 0);
                return;
            case 117:
                Menus.clanDetail(s, in.readShort());
                return;
            case 122:
                Menus.news(s, in.readByte(), in);
                return;
            case 110:
                Menus.wheel(s, in.readByte());
                return;
            case -98:
                Dice.handle(s, in);
                return;
            case -26:
                Match.leaveDice(s);
                return;
            case 58:
                Menus.quickPlay(s, in.readByte());
                return;
            case 69:
                Menus.selectCharacter(s, in.readByte());
                return;
            case 74:
                Menus.unlockCharacter(s, in.readByte(), in.readByte());
                return;
            case 98:
                Menus.spendPoints(s, in);
                return;
            case -2:
                Menus.vipSet(s, in.readByte(), in.readInt());
                return;
            case 102:
                Menus.saveEquipment(s, in, length);
                return;
            case -25:
                Menus.renew(s, in.readByte(), in.readInt());
                return;
            case 17:
                Menus.sellMaterials(s, in);
                return;
            case 104:
                Menus.itemAction(s, in);
                return;
            case -18:
                Menus.recipes(s, in);
                return;
            case 13:
                Menus.holes(s, in.readByte(), in.readInt());
                return;
            case 44:
                Menus.upgrade(s, in);
                return;
            case 72:
                Menus.trade(s, in.readByte(), in.readByte(), in.readInt());
                return;
            case 55:
                Menus.collections(s, in.readByte(), in.readInt());
                return;
            case 118:
                Menus.clanMembers(s, in.readByte(), in.readShort());
                return;
            case 121:
                Menus.register(s, in.readUTF(), in.readUTF());
                return;
            case 77:
                Menus.card(s, in.readUTF(), in.readUTF(), in.readUTF());
                return;
            case -21:
                Menus.contribute(s, in.readByte(), in.readInt());
                return;
            case 15:
                // The main menu's log-out (ConnectAction): closing the connection takes the client back to its login screen.
                GameServer.log("   log out " + (s.account == null ? "" : s.account.name));
                s.socket.close();
                return;
            default:
                GameServer.log("   ignored: command " + command);
        }
    }

    static void login(GameServer.Session s, String user, String password, String version) throws IOException {
        GameServer.Account account = GameServer.ACCOUNTS.get(user);
        if (account == null || password.length() == 0 || !account.password.equals(password)) {
            s.send(new GameServer.Out(4).u(account == null
                    ? "Tài khoản không tồn tại."
                    : "Sai mật khẩu."));
            return;
        }
        s.account = account;
        account.session = s;
        GameServer.log("login " + user + " (client " + version + ")");
        s.send(Data.profile(account));
        Notices.login(s, version);
    }

    /** The data download: each step answers with the server's version and, when the client's differs, the block. */
    static void dataChain(GameServer.Session s, byte step, byte clientVersion) throws IOException {
        GameServer.Out out = new GameServer.Out(90).b(step).b(Data.VERSION);
        switch (step) {
            case 1:
            case 2:
            case 3: {
                if (clientVersion != Data.VERSION) {
                    byte[] block = step == 1 ? Data.minimaps() : step == 2 ? Data.values() : Data.players();
                    out.s(block.length).raw(block);
                }
                s.send(out);
                return;
            }
            case 4: {
                out.i(0);
                if (clientVersion != Data.VERSION) {
                    byte[] block = Data.equipment();
                    out.i(block.length).raw(block);
                }
                s.send(out);
                return;
            }
            case 5: {
                if (clientVersion != Data.VERSION) {
                    byte[] block = Data.captions();
                    out.s(block.length).raw(block);
                }
                s.send(out);
                return;
            }
            case 6:
                Data.afterLogin(s);
                Notices.update(s);
                return;
            default:
        }
    }

    /** -14: t == -1 asks for the map (category) names; otherwise a page of players of category t. */
    static void playerPages(GameServer.Session s, byte category, byte page) throws IOException {
        if (category == -1) {
            GameServer.Out out = new GameServer.Out(-14).b(-1).b(Data.CATEGORIES.length);
            for (String name : Data.CATEGORIES) {
                out.u(name);
            }
            s.send(out);
            return;
        }
        GameServer.Out out = new GameServer.Out(-14).b(category).b(page).u(Data.CATEGORIES[Math.max(0, Math.min(category, Data.CATEGORIES.length - 1))]);
        // Ranked by the category (0 wins, 1 coins, 2 hits), ten a page.
        java.util.List<GameServer.Account> ranked = new java.util.ArrayList<>(GameServer.ACCOUNTS.values());
        ranked.sort((x, y) -> Long.compare(category == 1 ? y.gold : category == 2 ? y.hits : y.wins,
                category == 1 ? x.gold : category == 2 ? x.hits : x.wins));
        for (int n = page * 10; n < Math.min(ranked.size(), page * 10 + 10); n++) {
            GameServer.Account a = ranked.get(n);
            out.i(a.id).u(a.name).b(a.character).s(a.clan).s(a.level).b(0).b(n + 1);
            Data.equips(out, a);
            out.u("");
        }
        s.send(out);
    }

    static void roomList(GameServer.Session s) throws IOException {
        GameServer.Out out = new GameServer.Out(6);
        for (int room = 0; room < Match.ROOMS; room++) {
            out.b(room).b(Match.roomState(room)).b(0).b(room % 3);
        }
        s.send(out);
    }

    static void roomNames(GameServer.Session s) throws IOException {
        GameServer.Out out = new GameServer.Out(-19).b(Match.ROOMS);
        for (int room = 0; room < Match.ROOMS; room++) {
            out.b(room).u("Phòng " + room).b(-1);
        }
        s.send(out);
    }

    static void boardList(GameServer.Session s, byte room) throws IOException {
        GameServer.Out out = new GameServer.Out(7).b(room);
        for (int board = 0; board < Match.BOARDS; board++) {
            Match.Board b = Match.board(room, board);
            out.b(board).b(b.dice ? 1 : 0).b(b.seated()).z(b.password.length() > 0).i(b.bet).z(false)
                    .u(b.dice ? "Bầu cua" : "Bàn " + (board + 1)).b(0);
        }
        s.send(out);
    }

    static void friends(GameServer.Session s) throws IOException {
        GameServer.Out out = new GameServer.Out(29);
        for (int id : s.account.friends) {
            GameServer.Account a = Data.byId(id);
            out.i(a.id).u(a.name).l(a.gold).b(a.character).s(a.clan).b(Match.online(a) ? 1 : 0).s(a.level).b(0);
            Data.equips(out, a);
        }
        s.send(out);
    }

    /** 32 adds a friend, 33 removes one; the reply byte is 0 when done, 2 when refused. */
    static void friendChange(GameServer.Session s, byte command, int id) throws IOException {
        GameServer.Account a = Data.byId(id);
        int result;
        if (a == null || a == s.account) {
            result = 2;
        } else if (command == 32) {
            result = s.account.friends.contains(id) ? 2 : 0;
            if (result == 0) {
                s.account.friends.add(id);
                Notices.friend(s.account, a);
            }
        } else {
            result = s.account.friends.remove(Integer.valueOf(id)) ? 0 : 2;
        }
        s.send(new GameServer.Out(command).b(result));
    }

    static void profile(GameServer.Session s, int id) throws IOException {
        GameServer.Account a = Data.byId(id);
        if (a == null) {
            s.send(new GameServer.Out(34).i(-1));
            return;
        }
        // As StatsScreen shows them: lượng, level, bonus, exp bar (max, current), xu, cups, rank.
        GameServer.log("   profile of " + a.name);
        s.send(new GameServer.Out(34).i(a.id).u(a.name).l(a.gems).s(a.level).b(0).l(a.levelExp()).l(a.exp)
                .l(a.gold).i(a.wins).u(rank(a)));
    }

    static void search(GameServer.Session s, String name) throws IOException {
        GameServer.Out out = new GameServer.Out(36);
        for (GameServer.Account a : GameServer.ACCOUNTS.values()) {
            if (a.name.toLowerCase().contains(name.toLowerCase())) {
                out.i(a.id).u(a.name);
            }
        }
        s.send(out);
    }

    static void changePassword(GameServer.Session s, String oldPassword, String newPassword) throws IOException {
        if (!s.account.password.equals(oldPassword) || newPassword.length() == 0) {
            s.send(new GameServer.Out(45).u("Mật khẩu cũ không đúng."));
            return;
        }
        s.account.password = newPassword;
        s.send(new GameServer.Out(45).u("Đã đổi mật khẩu."));
    }

    /** The rank caption of an account's level (Data.captions: a rank every five levels). */
    static String rank(GameServer.Account a) {
        String[] names = { "Tân binh", "Binh nhì", "Binh nhất", "Hạ sĩ", "Trung sĩ" };
        return names[Math.min(names.length - 1, (a.level - 1) / 5)];
    }
}
