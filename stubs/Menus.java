/*
 * STAND-IN GAME SERVER (see GameServer.java): the replies that open the main menu's screens (shop,
 * bag, levels, missions, abilities, clans, news, wheel), computed from the account's state.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class Menus {

    static final String[] MISSIONS = { "Thắng 1 trận", "Bắn trúng 10 lần", "Mua 1 món đồ" };
    static final int[] MISSION_GOALS = { 1, 10, 1 };
    /** The collection sets (55). */
    static final String[] COLLECTIONS = { "Rồng", "Hổ" };
    static final Random RANDOM = new Random();

    private Menus() {
    }

    /** 103: every catalogue item of the player's character that is for sale; row i is shop item i (Menus.buy). */
    static void shop(GameServer.Session s) throws IOException {
        GameServer.Out out = new GameServer.Out(103).s(Data.SLOTS * Data.ITEMS_PER_SLOT);
        for (int id = 0; id < Data.SLOTS * Data.ITEMS_PER_SLOT; id++) {
            int slot = id / Data.ITEMS_PER_SLOT;
            int n = id % Data.ITEMS_PER_SLOT;
            out.b(s.account.character).b(slot).s(Data.icon(slot, n)).u(shopName(id))
                    .i(shopGold(id)).i(shopGems(id)).b(30).b(Data.grade(slot, n));
        }
        s.send(out);
    }

    /** The special shop (-3): material icon, coin price (-1: not for coins), gem price. */
    static final int[][] SPECIALS = { { Data.MATERIAL, 200, 2 }, { Data.MATERIAL + 1, 300, 3 }, { Data.CHEST, 1000, 10 },
            { Data.STONE, 500, 5 }, { Data.STONE + 1, 2000, 20 } };

    /** -3 [0]: the special shop's list; -3 [1, currency, icon, count]: buy count of it (currency 0 coins, 1 gems). */
    static void bag(GameServer.Session s, DataInputStream in, int length) throws IOException {
        GameServer.Account a = s.account;
        if (length > 1 && in.readByte() == 1) {
            byte currency = in.readByte();
            int icon = in.readShort();
            int count = Math.max(1, in.readShort());
            int[] row = null;
            for (int[] r : SPECIALS) {
                if (r[0] == icon) {
                    row = r;
                }
            }
            int price = row == null ? -1 : row[currency == 0 ? 1 : 2];
            long cost = (long) price * count;
            if (price < 0 || (currency == 0 ? a.gold : a.gems) < cost) {
                message(s, price < 0 ? "Không bán món này theo cách đó." : currency == 0 ? "Không đủ xu." : "Không đủ lượng.");
                return;
            }
            if (currency == 0) {
                a.gold -= cost;
            } else {
                a.gems -= cost;
            }
            a.materials.merge(icon, count, Integer::sum);
            a.purchases++;
            // The lists again (a 27 would open the bag screen, which has not been opened from here).
            s.send(Data.equipment(a));
            s.send(Data.materials(a));
            s.send(Data.balances(a));
            message(s, "Đã mua " + count + " " + Data.materialName(icon) + ".");
            return;
        }
        GameServer.Out out = new GameServer.Out(-3);
        for (int[] r : SPECIALS) {
            out.s(r[0]).u(Data.materialName(r[0])).u(Data.materialDetail(r[0])).i(r[1]).i(r[2]).b(-1).b(0);
        }
        s.send(out);
    }

    /** -12 [0]: the levels (id, name, best time, best score, plays, number); [1, 0, id]: play it; [1, 1, id]: its record. */
    static void levels(GameServer.Session s, DataInputStream in, int length) throws IOException {
        int count = 5;
        int unlocked = 1 + s.account.wins;
        if (length > 1 && in.readByte() == 1) {
            byte what = in.readByte();
            byte id = in.readByte();
            if (id < 0 || id >= count || id >= unlocked) {
                message(s, "Màn " + (id + 1) + " chưa mở: thắng thêm trận để mở.");
            } else if (what == 0) {
                quickPlay(s, (byte) -1);
            } else {
                message(s, "Màn " + (id + 1) + ": chưa có kỷ lục.");
            }
            return;
        }
        GameServer.Out out = new GameServer.Out(-12).b(count);
        for (int n = 0; n < count; n++) {
            out.b(n).u("Màn " + (n + 1) + (n < unlocked ? "" : " (khóa)")).i(0).i(0).b(0).b(n + 1);
        }
        s.send(out);
    }

    /** -23 [0]: the mission list; -23 [1, id]: claim mission id's reward, then the list again. */
    static void missions(GameServer.Session s, DataInputStream in, int length) throws IOException {
        if (length > 1 && in.readByte() == 1) {
            byte id = in.readByte();
            if (id >= 0 && id < MISSIONS.length && s.account.progress(id) >= MISSION_GOALS[id] && !s.account.claimed[id]) {
                s.account.claimed[id] = true;
                s.account.gold += 1000;
                s.send(Data.balances(s.account));
            }
        }
        GameServer.Out out = new GameServer.Out(-23);
        for (int id = 0; id < MISSIONS.length; id++) {
            // The last flag offers the claim: reached and not claimed yet.
            int progress = Math.min(MISSION_GOALS[id], s.account.progress(id));
            boolean claimed = s.account.claimed[id];
            out.b(id).b(claimed ? 2 : 1).u(MISSIONS[id] + (claimed ? " (đã nhận)" : "")).u("1000 xu").i(MISSION_GOALS[id]).i(progress)
                    .z(!claimed && progress >= MISSION_GOALS[id]);
        }
        s.send(out);
    }

    /** 99: level, score, free points, the five abilities, time, score and cups. */
    static void abilities(GameServer.Session s) throws IOException {
        GameServer.Out out = new GameServer.Out(99).s(s.account.level).b(s.account.exp * 100 / s.account.levelExp()).s(s.account.points);
        for (int n = 0; n < 5; n++) {
            out.s(s.account.abilities[n]);
        }
        s.send(out.l(s.account.exp).l(s.account.levelExp()).i(s.account.wins));
    }

    /** The clans (ids 1..3); an account's clan is GameServer.Account.clan. */
    static final String[] CLANS = { "Rồng Lửa", "Sói Xám", "Đại Bàng" };
    static final int CLANS_PER_PAGE = 10;

    static int members(int clan) {
        int n = 0;
        for (GameServer.Account m : GameServer.ACCOUNTS.values()) {
            n += m.clan == clan ? 1 : 0;
        }
        return n;
    }

    /** The clans' funds in xu (index clan - 1), shown as the detail's money. */
    static final long[] CLAN_FUNDS = new long[CLANS.length];

    /**
     * -21 [kind, amount]: give amount xu to the account's clan; kind 1 comes from the clan detail
     * (then -22 updates it), kind 0 from the room's menu.
     */
    static void contribute(GameServer.Session s, byte kind, int amount) throws IOException {
        GameServer.Account a = s.account;
        if (a.clan < 1 || a.clan > CLANS.length || kind == 1 && s.viewedClan != a.clan || amount <= 0 || a.gold < amount) {
            message(s, a.clan < 1 ? "Bạn chưa vào hội nào." : kind == 1 && s.viewedClan != a.clan ? "Bạn không ở hội này."
                    : amount <= 0 ? "Số tiền không hợp lệ." : "Không đủ xu.");
            return;
        }
        a.gold -= amount;
        CLAN_FUNDS[a.clan - 1] += amount;
        s.send(Data.balances(a));
        if (kind == 1) {
            s.send(new GameServer.Out(-22).l(1000L * a.clan).i((int) (a.clan + CLAN_FUNDS[a.clan - 1])));
        }
        message(s, "Đã góp " + amount + " xu vào quỹ hội " + CLANS[a.clan - 1] + ".");
    }

    /** 116 [page]: a page of the clan ranking (id, name, level, members, text, money, ...). */
    static void clans(GameServer.Session s, byte tab) throws IOException {
        GameServer.Out out = new GameServer.Out(116).b(tab);
        for (int id = 1 + tab * CLANS_PER_PAGE; id <= Math.min(CLANS.length, (tab + 1) * CLANS_PER_PAGE); id++) {
            out.s(id).u(CLANS[id - 1]).b(id).b(members(id)).u("Hội " + CLANS[id - 1]).l(1000L * id).i((int) (id + CLAN_FUNDS[id - 1])).i(10 * id).b(0).b(0).u("");
        }
        s.send(out);
    }

    /** 117 [id]: one clan's details and its members. */
    static void clanDetail(GameServer.Session s, short id) throws IOException {
        if (id < 1 || id > CLANS.length) {
            message(s, "Không có hội này.");
            return;
        }
        s.viewedClan = id;
        GameServer.Out out = new GameServer.Out(117).s(id).u(CLANS[id - 1]).b(id).b(members(id)).u("Hội " + CLANS[id - 1])
                .l(1000L * id).i((int) (id + CLAN_FUNDS[id - 1])).i(10 * id).i(0).i(0).b(0).b(0).u("").u("Thành viên").b(members(id));
        for (GameServer.Account m : GameServer.ACCOUNTS.values()) {
            if (m.clan == id) {
                out.u(m.name).i(m.wins);
            }
        }
        s.send(out);
    }

    /** The news list (122 [0]): id, text, link; a "napthe:" link opens the client's card top-up (77), an http:// one the client's link confirm. */
    static final String[][] NEWS = { { "1", "Chào mừng đến máy chủ thử", "" }, { "2", "Quà tặng: 1000 xu mỗi ngày", "" },
            { "3", "Nạp thẻ Viettel", "napthe:VT" }, { "4", "Diễn đàn", "" }, { "5", "Tải bản mới", "" }, { "6", "Hỗ trợ", "" },
            { "7", "Trang chủ", Notices.SITE + "?u=@username" } };

    /** 122 [0]: the news list; 122 [1, id]: the action of entry id (the gift gives 1000 coins once; rows 4-6 offer a link, Notices.LINKS). */
    static void news(GameServer.Session s, byte action, DataInputStream in) throws IOException {
        if (action == 0) {
            GameServer.Out out = new GameServer.Out(122).b(0);
            for (String[] entry : NEWS) {
                out.u(entry[0]).u(entry[1] + (entry[0].equals("1") ? ", " + s.account.name : "")).u(entry[2]);
            }
            s.send(out);
            return;
        }
        if (action != 1) {
            GameServer.log("   ignored: news action " + action);
            return;
        }
        String id = in.readUTF();
        if (Notices.link(s, id)) {
            return;
        }
        if (id.equals("2") && !s.account.giftTaken) {
            s.account.giftTaken = true;
            s.account.gold += 1000;
            s.send(Data.balances(s.account));
            message(s, "Bạn nhận được 1000 xu.");
        } else {
            message(s, id.equals("2") ? "Bạn đã nhận quà hôm nay." : "Tin số " + id + ": chúc bạn chơi vui.");
        }
    }

    /** 110 [0]: a spin for 1000 xu, [1]: for 1 lượng; the lucky segment's xu (type 1) go to the account. */
    static void wheel(GameServer.Session s, byte option) throws IOException {
        GameServer.Account a = s.account;
        if (option == 0 ? a.gold < 1000 : a.gems < 1) {
            message(s, option == 0 ? "Không đủ xu." : "Không đủ lượng.");
            return;
        }
        if (option == 0) {
            a.gold -= 1000;
        } else {
            a.gems -= 1;
        }
        int lucky = RANDOM.nextInt(10);
        GameServer.Out out = new GameServer.Out(110);
        for (int n = 0; n < 10; n++) {
            out.b(1).b(n).i(500 * (n + 1));
        }
        a.gold += 500 * (lucky + 1);
        s.send(out.b(lucky));
        s.send(Data.balances(a));
    }

    static void message(GameServer.Session s, String text) throws IOException {
        s.send(new GameServer.Out(45).u(text));
    }

    /** 58: quick play by mode (-1 all, 0 free, 1..4 versus, 5 custom): the first free board of the mode's room. */
    static void quickPlay(GameServer.Session s, byte mode) throws IOException {
        int first = mode >= 1 && mode <= Match.ROOMS ? mode - 1 : 0;
        for (int r = 0; r < Match.ROOMS; r++) {
            int room = (first + r) % Match.ROOMS;
            for (int b = 0; b < Match.BOARDS; b++) {
                Match.Board board = Match.board(room, b);
                if (!board.dice && board.password.length() == 0 && (board.host == null || board.host == s)) {
                    Match.joinBoard(s, (byte) room, (byte) b, "");
                    return;
                }
            }
        }
        message(s, "Không còn bàn trống.");
    }

    /** 69: play character c, if the account owns it. */
    static void selectCharacter(GameServer.Session s, byte c) throws IOException {
        GameServer.Account a = s.account;
        if (c < 0 || c >= Data.CHARACTERS || !a.ownedCharacters[c]) {
            message(s, "Bạn chưa có nhân vật này.");
            return;
        }
        a.character = c;
        s.send(new GameServer.Out(69).i(a.id).b(c));
    }

    /** 74: unlock character index + 3 with coins (currency 0) or gems (1); its starting gear comes with it. */
    static void unlockCharacter(GameServer.Session s, byte index, byte currency) throws IOException {
        GameServer.Account a = s.account;
        int c = index + 3;
        if (c < 3 || c >= Data.CHARACTERS || a.ownedCharacters[c]) {
            message(s, "Không mở được nhân vật này.");
            return;
        }
        if (currency == 0 ? a.gold < Data.characterGold(c) : a.gems < Data.characterGems(c)) {
            message(s, currency == 0 ? "Không đủ xu." : "Không đủ lượng.");
            return;
        }
        if (currency == 0) {
            a.gold -= Data.characterGold(c);
        } else {
            a.gems -= Data.characterGems(c);
        }
        a.ownedCharacters[c] = true;
        for (GameServer.Gear g : a.wearDefaults(c)) {
            newItem(s, g);
        }
        s.send(new GameServer.Out(74).b(index));
        s.send(Data.balances(a));
    }

    /** 104 [0]: one new piece of equipment in the client's list. */
    static void newItem(GameServer.Session s, GameServer.Gear g) throws IOException {
        GameServer.Out out = new GameServer.Out(104).b(0);
        Data.gearRow(out, g, false);
        s.send(out);
    }

    /** 98: the points spent on the five abilities; refused when they add up to more than the free points. */
    static void spendPoints(GameServer.Session s, DataInputStream in) throws IOException {
        GameServer.Account a = s.account;
        short[] spent = new short[5];
        int total = 0;
        for (int n = 0; n < 5; n++) {
            spent[n] = in.readShort();
            total += Math.max(0, spent[n]);
        }
        if (total > a.points) {
            message(s, "Không đủ điểm.");
        } else {
            for (int n = 0; n < 5; n++) {
                a.abilities[n] += Math.max(0, spent[n]);
            }
            a.points -= total;
        }
        abilities(s);
    }

    /** -2: switch the VIP set of the current character on (1, with an owned rank-1 item) or off (0). */
    static void vipSet(GameServer.Session s, byte on, int key) throws IOException {
        GameServer.Account a = s.account;
        GameServer.Gear g = a.gear(key);
        boolean vip = on == 1 && g != null && g.rank() == 1;
        a.vip[a.character] = vip;
        GameServer.Out out = new GameServer.Out(-2).b(vip ? 1 : 0);
        if (vip) {
            Data.vipEquips(out);
        }
        s.send(out);
    }

    /**
     * 102: wear the keys sent, one per slot (-1: unchanged); 1 when each is an item of the current
     * character for that slot, else 0 (the client restores).
     */
    static void saveEquipment(GameServer.Session s, DataInputStream in, int length) throws IOException {
        GameServer.Account a = s.account;
        int[] keys = new int[length / 4];
        boolean ok = keys.length == Data.SLOTS;
        for (int n = 0; n < keys.length; n++) {
            keys[n] = in.readInt();
            GameServer.Gear g = a.gear(keys[n]);
            ok &= keys[n] == -1 || g != null && g.character == a.character && g.slot == n && g.expiry != 0;
        }
        GameServer.log("   wear " + java.util.Arrays.toString(keys) + (ok ? "" : " refused"));
        if (ok) {
            for (int n = 0; n < Data.SLOTS; n++) {
                if (keys[n] != -1) {
                    a.worn[a.character][n] = keys[n];
                }
            }
        }
        s.send(new GameServer.Out(102).b(ok ? 1 : 0));
    }

    /** -25 [0, key]: the question (-25: key, text with the price); [1, key], its accept: renew the item for 30 days for 1000 coins. */
    static void renew(GameServer.Session s, byte kind, int id) throws IOException {
        GameServer.Account a = s.account;
        GameServer.Gear g = a.gear(id);
        if (g == null) {
            GameServer.log("   ignored: renew " + kind + " " + id);
            return;
        }
        if (kind == 0) {
            s.send(new GameServer.Out(-25).i(id).u("Gia hạn " + g.name() + " thêm 30 ngày với giá 1000 xu?"));
            return;
        }
        if (a.gold < 1000) {
            message(s, "Không đủ xu để gia hạn.");
            return;
        }
        a.gold -= 1000;
        g.expiry = 30;
        // The lists again (rather than a 27, which would open the bag over the equipment screen),
        // then 102 [2], which reloads the equipment screen from them.
        s.send(Data.equipment(a));
        s.send(Data.materials(a));
        s.send(Data.balances(a));
        GameServer.Out reload = new GameServer.Out(102).b(2);
        for (int c = 0; c < Data.CHARACTERS; c++) {
            Data.equips(reload, a, c);
        }
        s.send(reload);
        message(s, "Đã gia hạn " + g.name() + " thêm 30 ngày.");
    }

    /** 27 type 2: an item's new stats, level and expiry. */
    static GameServer.Out statsUpdate(GameServer.Gear g) throws IOException {
        GameServer.Out out = new GameServer.Out(27).b(1).b(2).i(g.key);
        Data.stats(out, g);
        return out.b(3).b(g.expiry).b(g.level).z(false).u("").b(0);
    }

    /** 17 [0, n, n x (icon, count)]: use materials (this stand-in pays coins for them), asked first; 17 [1]: confirmed. */
    static void sellMaterials(GameServer.Session s, DataInputStream in) throws IOException {
        GameServer.Account a = s.account;
        byte step = in.readByte();
        if (step == 1) {
            runPending(s);
            return;
        }
        int n = in.readByte();
        final List<int[]> sale = new ArrayList<>();
        int price = 0;
        for (int k = 0; k < n; k++) {
            int icon = in.readInt();
            int count = Math.max(1, in.readByte());
            Integer held = a.materials.get(icon);
            count = Math.min(count, held == null ? 0 : held);
            if (count > 0) {
                sale.add(new int[] { icon, count });
                price += count * Data.MATERIAL_PRICE;
            }
        }
        if (sale.isEmpty()) {
            message(s, "Không có nguyên liệu để bán.");
            return;
        }
        final int total = price;
        a.pending = () -> {
            try {
                GameServer.Out out = new GameServer.Out(27).b(sale.size());
                for (int[] m : sale) {
                    int left = a.materials.get(m[0]) - m[1];
                    if (left > 0) {
                        a.materials.put(m[0], left);
                    } else {
                        a.materials.remove(m[0]);
                    }
                    out.b(0).i(m[0]).b(m[1]);
                }
                a.gold += total;
                s.send(out);
                s.send(Data.balances(a));
            } catch (IOException e) {
                GameServer.log("   " + e);
            }
        };
        s.send(new GameServer.Out(17).b(0).u("Sử dụng " + sale.size() + " loại nguyên liệu để nhận " + total + " xu?"));
    }

    static void runPending(GameServer.Session s) {
        Runnable pending = s.account.pending;
        s.account.pending = null;
        if (pending != null) {
            pending.run();
        } else {
            GameServer.log("   nothing to confirm");
        }
    }

    /**
     * 104 [1, n, n x id]: ask to sell (use) the pieces the account holds, or buy shop item id (103's
     * index) with coins; 104 [2]: the sale confirmed; 104 [0, short id, b 1]: buy shop item id with gems.
     */
    static void itemAction(GameServer.Session s, DataInputStream in) throws IOException {
        GameServer.Account a = s.account;
        byte step = in.readByte();
        if (step == 2) {
            runPending(s);
            return;
        }
        if (step == 0) {
            int id = in.readShort();
            buy(s, id, true);
            return;
        }
        int n = in.readByte();
        final List<GameServer.Gear> sale = new ArrayList<>();
        int shopItem = -1;
        for (int k = 0; k < n; k++) {
            int id = in.readInt();
            GameServer.Gear g = a.gear(id);
            if (g != null && !isWorn(a, g) && !sale.contains(g)) {
                sale.add(g);
            } else if (g == null) {
                shopItem = id;
            }
        }
        if (!sale.isEmpty()) {
            final int price = 500 * sale.size();
            a.pending = () -> {
                try {
                    a.gear.removeAll(sale);
                    a.gold += price;
                    GameServer.Out out = new GameServer.Out(27).b(sale.size());
                    for (GameServer.Gear g : sale) {
                        out.b(0).i(g.key).b(1);
                    }
                    s.send(out);
                    s.send(Data.balances(a));
                } catch (IOException e) {
                    GameServer.log("   " + e);
                }
            };
            s.send(new GameServer.Out(104).b(1).u("Sử dụng " + sale.size() + " trang bị: đổi lấy " + price + " xu?"));
        } else if (shopItem >= 0 && shopItem < Data.SLOTS * Data.ITEMS_PER_SLOT) {
            // The shop has asked already (ShowRankAction's dialog).
            buy(s, shopItem, false);
        } else {
            message(s, "Không bán được trang bị đang mặc.");
        }
    }

    static boolean isWorn(GameServer.Account a, GameServer.Gear g) {
        return a.worn[g.character][g.slot] == g.key;
    }

    static String shopName(int id) {
        return "Đồ " + (id / Data.ITEMS_PER_SLOT + 1) + "." + (id % Data.ITEMS_PER_SLOT + 1);
    }

    static int shopGold(int id) {
        return 1000 * (id % Data.ITEMS_PER_SLOT + 1);
    }

    static int shopGems(int id) {
        return 10 * (id % Data.ITEMS_PER_SLOT + 1);
    }

    /** Buys shop item id (slot id / 2, item id % 2) for the current character. */
    static void buy(GameServer.Session s, int id, boolean gems) throws IOException {
        GameServer.Account a = s.account;
        if (id < 0 || id >= Data.SLOTS * Data.ITEMS_PER_SLOT) {
            message(s, "Không có món này.");
            return;
        }
        if (gems ? a.gems < shopGems(id) : a.gold < shopGold(id)) {
            message(s, gems ? "Không đủ lượng." : "Không đủ xu.");
            return;
        }
        if (gems) {
            a.gems -= shopGems(id);
        } else {
            a.gold -= shopGold(id);
        }
        GameServer.Gear g = new GameServer.Gear(a.nextKey++, a.character, id / Data.ITEMS_PER_SLOT, id % Data.ITEMS_PER_SLOT);
        a.gear.add(g);
        a.purchases++;
        newItem(s, g);
        s.send(Data.balances(a));
        message(s, "Đã mua " + g.name() + ".");
    }

    /** The chest's recipe takes MATERIAL_NEED of Data.MATERIAL and needs (keeps) the slot-1 first item. */
    static final int MATERIAL_NEED = 3;

    /** -18 [icon, 1]: the recipes of chest icon; -18 [icon, 2, index]: craft recipe index. */
    static void recipes(GameServer.Session s, DataInputStream in) throws IOException {
        GameServer.Account a = s.account;
        int icon = in.readByte() & 0xFF;
        byte step = in.readByte();
        int c = a.character;
        GameServer.Gear needed = null;
        for (GameServer.Gear g : a.gear) {
            if (g.character == c && g.slot == 1 && g.n == 0) {
                needed = g;
            }
        }
        int stone = Data.MATERIAL;
        Integer held = a.materials.get(stone);
        int have = held == null ? 0 : held;
        if (icon != Data.CHEST) {
            s.send(new GameServer.Out(-18).b(0).u(Data.materialName(icon) + ": không có công thức."));
            return;
        }
        if (step == 2) {
            in.readByte();
            if (needed == null || have < MATERIAL_NEED) {
                s.send(new GameServer.Out(-18).b(0).u("Chưa đủ nguyên liệu hoặc trang bị để chế tạo."));
                return;
            }
            if (have == MATERIAL_NEED) {
                a.materials.remove(stone);
            } else {
                a.materials.put(stone, have - MATERIAL_NEED);
            }
            GameServer.Gear made = new GameServer.Gear(a.nextKey++, c, 1, 1);
            a.gear.add(made);
            newItem(s, made);
            s.send(new GameServer.Out(-18).b(0).u("Đã chế tạo " + made.name() + "."));
            s.send(new GameServer.Out(27).b(1).b(0).i(stone).b(MATERIAL_NEED));
            return;
        }
        GameServer.Out out = new GameServer.Out(-18).b(1).s(icon).b(1);
        out.s(Data.icon(1, 1)).u("Đồ 2.2").b(Data.grade(1, 1)).b(c).b(1).s(1);
        out.s(stone).u(Data.materialName(stone)).s(MATERIAL_NEED).s(have);
        out.s(Data.icon(1, 0)).u("Đồ 2.1").b(0).z(needed != null).z(needed != null && have >= MATERIAL_NEED).b(1).u("Cần " + MATERIAL_NEED + " " + Data.materialName(stone) + " và Đồ 2.1");
        s.send(out);
    }

    /** 13 [0, key]: what adding a hole costs; 13 [1, key]: add it. */
    static void holes(GameServer.Session s, byte step, int key) throws IOException {
        GameServer.Account a = s.account;
        GameServer.Gear g = a.gear(key);
        if (g == null) {
            message(s, "Không có trang bị này.");
            return;
        }
        int coins = 1000 * (g.holes + 1);
        int gems = g.holes;
        int icon = Data.MATERIAL + 1;
        int need = g.holes + 1;
        if (step == 0) {
            s.send(new GameServer.Out(13).b(0).i(coins).i(gems).d(50.0).b(HOLES).b(1)
                    .s(icon).u(Data.materialName(icon)).s(need));
            return;
        }
        Integer held = a.materials.get(icon);
        String refused = g.holes >= HOLES ? "Đã đủ lỗ." : a.gold < coins ? "Không đủ xu!" : a.gems < gems ? "Không đủ lượng!"
                : held == null || held < need ? "Không đủ " + Data.materialName(icon) + "!" : null;
        if (refused != null) {
            s.send(new GameServer.Out(13).b(1).z(false).u(refused));
            return;
        }
        a.gold -= coins;
        a.gems -= gems;
        if (held == need) {
            a.materials.remove(icon);
        } else {
            a.materials.put(icon, held - need);
        }
        g.holes++;
        s.send(new GameServer.Out(27).b(1).b(0).i(icon).b(need));
        s.send(statsUpdate(g));
        s.send(Data.balances(a));
        s.send(new GameServer.Out(13).b(1).z(true).u("Đục lỗ thành công: " + g.name() + " có " + g.holes + " lỗ."));
    }

    static final int HOLES = 4;
    /** The coin fee of an upgrade from each level. */
    static final int[] UPGRADE_FEES = { 15540, 31260, 53960, 98810, 155920 };

    /** 44 [1, key, n, n x (material icon, count), catalyst]: upgrade an item one level with the stones given. */
    static void upgrade(GameServer.Session s, DataInputStream in) throws IOException {
        GameServer.Account a = s.account;
        in.readByte();
        GameServer.Gear g = a.gear(in.readInt());
        int n = in.readByte();
        int[][] stones = new int[n][];
        boolean enough = n > 0;
        for (int k = 0; k < n; k++) {
            stones[k] = new int[] { in.readInt(), Math.max(1, in.readInt()) };
            Integer held = a.materials.get(stones[k][0]);
            enough &= held != null && held >= stones[k][1];
        }
        in.readInt();
        int fee = g == null ? 0 : UPGRADE_FEES[Math.min(g.level, UPGRADE_FEES.length - 1)];
        if (g == null || !enough || a.gold < fee) {
            s.send(new GameServer.Out(44).b(1).z(false).u(g == null ? "Không có trang bị này." : !enough ? "Không đủ đá." : "Không đủ xu!").b(0));
            return;
        }
        GameServer.Out used = new GameServer.Out(27).b(n);
        for (int[] stone : stones) {
            int left = a.materials.get(stone[0]) - stone[1];
            if (left > 0) {
                a.materials.put(stone[0], left);
            } else {
                a.materials.remove(stone[0]);
            }
            used.b(0).i(stone[0]).b(stone[1]);
        }
        a.gold -= fee;
        g.level++;
        s.send(used);
        s.send(statsUpdate(g));
        s.send(Data.balances(a));
        s.send(new GameServer.Out(44).b(1).z(true).u(g.name() + " lên cấp " + g.level + ".").b(g.level));
    }

    /** 72 [currency, index, count]: buy count of trade item index; the reply holds the new count and balances. */
    static void trade(GameServer.Session s, byte currency, byte index, int count) throws IOException {
        GameServer.Account a = s.account;
        if (index < 0 || index >= a.consumables.length || count <= 0) {
            message(s, "Không có món này.");
            return;
        }
        // Items 0 and 1 are free (the client's Item makes them consumables, shown "Miễn phí"); their
        // listed price only lets the client send the order (TradeScreen.buy: a positive total).
        long cost = index < 2 ? 0 : (long) count * (currency == 0 ? Data.tradeGold(index) : Data.tradeGems(index));
        if (currency == 0 ? a.gold < cost : a.gems < cost) {
            message(s, currency == 0 ? "Không đủ xu." : "Không đủ lượng.");
            return;
        }
        if (currency == 0) {
            a.gold -= cost;
        } else {
            a.gems -= cost;
        }
        a.consumables[index] += count;
        a.purchases++;
        s.send(new GameServer.Out(72).b(1).b(index).i(a.consumables[index]).l(a.gold).l(a.gems));
    }

    /** 55 [0, 0]: the collection sets; [3, id]: one set's upgrade cost; [1, id]: upgrade it. */
    static void collections(GameServer.Session s, byte step, int id) throws IOException {
        GameServer.Account a = s.account;
        int icon = Data.MATERIAL + 1;
        int coins = 2000 * (id + 1);
        int gems = 5 * (id + 1);
        if (step == 0) {
            GameServer.Out out = new GameServer.Out(55).b(0).b(COLLECTIONS.length);
            for (int n = 0; n < COLLECTIONS.length; n++) {
                out.i(n).u(COLLECTIONS[n]).b(Data.SLOTS);
                int owned = 0;
                for (int slot = 0; slot < Data.SLOTS; slot++) {
                    GameServer.Gear held = null;
                    for (GameServer.Gear g : a.gear) {
                        if (g.slot == slot && g.n == n % Data.ITEMS_PER_SLOT) {
                            held = g;
                        }
                    }
                    out.s(Data.icon(slot, n % Data.ITEMS_PER_SLOT)).u("Đồ " + (slot + 1) + "." + (n % Data.ITEMS_PER_SLOT + 1))
                            .z(held != null).b(held == null ? 0 : held.level);
                    owned += held == null ? 0 : 1;
                }
                for (int k = 0; k < 5; k++) {
                    out.s(a.collected[n] ? 10 : 5);
                }
                for (int k = 0; k < 5; k++) {
                    out.s(k);
                }
                // The hint, then the set's level, whether it can be upgraded, the pieces owned and its stars.
                out.b(1).u("Nâng cấp: " + 2000 * (n + 1) + " xu + " + 5 * (n + 1) + " lượng").i(a.collected[n] ? 1 : 0).z(!a.collected[n])
                        .b(owned).b(a.collected[n] ? 1 : 0);
            }
            s.send(out);
            return;
        }
        if (id < 0 || id >= COLLECTIONS.length) {
            message(s, "Không có bộ sưu tập này.");
            return;
        }
        coins = 2000 * (id + 1);
        gems = 5 * (id + 1);
        if (step == 3) {
            s.send(new GameServer.Out(55).b(3).i(coins).i(gems).d(100.0).b(1).s(icon).u(Data.materialName(icon)).s(1));
            return;
        }
        if (step != 1) {
            GameServer.log("   ignored: collection step " + step);
            return;
        }
        Integer held = a.materials.get(icon);
        String refused = a.collected[id] ? "Đã nâng cấp rồi." : a.gold < coins ? "Không đủ xu!" : a.gems < gems ? "Không đủ lượng!"
                : held == null || held < 1 ? "Không đủ " + Data.materialName(icon) + "!" : null;
        if (refused == null) {
            a.gold -= coins;
            a.gems -= gems;
            if (held == 1) {
                a.materials.remove(icon);
            } else {
                a.materials.put(icon, held - 1);
            }
            a.collected[id] = true;
            s.send(Data.balances(a));
        }
        s.send(new GameServer.Out(55).b(1).z(refused == null).u(refused == null ? COLLECTIONS[id] + " đã nâng cấp." : refused));
        if (refused == null) {
            collections(s, (byte) 0, 0);
        }
    }

    /** 118 [page, clan]: the members of a clan, ten a page. */
    static void clanMembers(GameServer.Session s, byte page, short clan) throws IOException {
        GameServer.Out out = new GameServer.Out(118).b(page).u("Hội " + clan);
        int n = 0;
        for (GameServer.Account m : GameServer.ACCOUNTS.values()) {
            if (m.clan == clan && n++ / 10 == page) {
                out.i(m.id).u(m.name).l(m.gold).b(m.character).b(Match.online(m) ? 1 : 0).s(m.level).b(0).b(0).i(m.wins);
                Data.equips(out, m);
                out.u("Thành viên").u("");
            }
        }
        s.send(out);
    }

    /** 121: the registration request from the login screen; this stand-in keeps its two accounts only. */
    static void register(GameServer.Session s, String user, String password) throws IOException {
        boolean taken = GameServer.ACCOUNTS.containsKey(user);
        s.send(new GameServer.Out(121).z(false)
                .u(taken ? "Tài khoản " + user + " đã có." : "Máy chủ thử không tạo tài khoản mới (" + user + "): hãy dùng player1 hoặc player2.")
                .u(""));
    }

    /** 77 [type, code, serial]: a scratch card; this stand-in knows no valid card. */
    static void card(GameServer.Session s, String type, String code, String serial) throws IOException {
        message(s, code.length() < 6 || serial.length() < 6 ? "Mã thẻ hoặc số seri quá ngắn."
                : "Thẻ " + type + " mã " + code + " không hợp lệ.");
    }
}
