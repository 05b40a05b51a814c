/*
 * STAND-IN GAME SERVER (see GameServer.java): the player profile, the data blocks of the login
 * download (90/1..5) and the messages pushed after it, in the layouts the client reads.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Data {

    /** The version of every data block; a fresh client holds 0, so it gets the blocks once. */
    static final byte VERSION = 2;
    static final int CHARACTERS = 10;
    static final int SLOTS = 5;
    /** The stat screen's ten slots (the profile's stat levels 0..9). */
    static final int STAT_SLOTS = 10;
    /** Items of each slot in the equipment catalogue; icon ids are slot * 10 + n. */
    static final int ITEMS_PER_SLOT = 2;
    static final String[] CATEGORIES = { "Cao thủ", "Đại gia", "Danh vọng" };
    static final String[] MAPS = { "Đồng cỏ", "Sa mạc", "Băng giá", "Luyện tập" };
    /** The training's map (Match.leaveOrTrain), the last, which the rooms do not offer. */
    static final int TRAINING = 3;
    /** The icon id of the first material; materials are MATERIAL + n, sold for MATERIAL_PRICE each. */
    static final int MATERIAL = 100;
    static final int MATERIAL_PRICE = 200;
    static final String[] MATERIAL_NAMES = { "Đá xanh", "Đá đỏ", "Rương công thức" };
    /** The recipe chest: its recipe makes the slot-1 second item from RECIPE_NEED of MATERIAL and the slot-1 first item. */
    static final int CHEST = MATERIAL + 2;
    /** The icon id of the first upgrade stone (the client's EquipmentUpgradeScreen takes ids 135..144 as stones). */
    static final int STONE = 135;

    private Data() {
    }

    static GameServer.Account byId(int id) {
        for (GameServer.Account a : GameServer.ACCOUNTS.values()) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    static short icon(int slot, int n) {
        return (short) (slot * 10 + n);
    }

    /** The level an item needs: the second item of a slot needs the slot's number (1..5), the first none. */
    static int grade(int slot, int n) {
        return n * (slot + 1);
    }

    /** The five equipped icon ids of an account's current character. */
    static void equips(GameServer.Out out, GameServer.Account a) throws IOException {
        equips(out, a, a.character);
    }

    static void equips(GameServer.Out out, GameServer.Account a, int c) throws IOException {
        for (int slot = 0; slot < SLOTS; slot++) {
            out.s(a.wornIcon(c, slot));
        }
    }

    /** The VIP set's icons (-2, and the profile's VIP rows). */
    static void vipEquips(GameServer.Out out) throws IOException {
        for (int slot = 0; slot < SLOTS; slot++) {
            out.s(icon(slot, 1));
        }
    }

    /** Server message 3, the profile that ends the login. */
    static GameServer.Out profile(GameServer.Account a) throws IOException {
        GameServer.Out out = new GameServer.Out(3).i(a.id).l(a.gold).l(a.gems).b(a.character).s(a.clan).b(0);
        for (int c = 0; c < CHARACTERS; c++) {
            out.z(a.vip[c]);
            if (a.vip[c]) {
                vipEquips(out);
            }
            equips(out, a, c);
        }
        for (int n = 0; n < 36; n++) {
            out.i(a.consumables[n]).i(tradeGold(n)).i(tradeGems(n));
        }
        for (int c = 3; c < CHARACTERS; c++) {
            out.b(a.ownedCharacters[c] ? 1 : 0).s(characterGold(c) / 1000).s(characterGems(c));
        }
        return out.u("Chào " + a.name).u("Máy chủ thử").u("");
    }

    /** A plain image of one colour (rgb), or a transparent one (rgb -1). */
    static byte[] png(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        if (rgb != -1) {
            java.awt.Graphics g = image.getGraphics();
            g.setColor(new java.awt.Color(rgb));
            g.fillRect(0, 0, width, height);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    interface Writer {
        void write(DataOutputStream out) throws IOException;
    }

    static byte[] block(Writer writer) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        writer.write(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    /** 90/1: the minimap previews, an image archive holding "<map id>.png" and the frame "khungmap.png". */
    static byte[] minimaps() throws IOException {
        String[] names = new String[MAPS.length + 1];
        int[][] sizes = new int[names.length][];
        for (int m = 0; m < MAPS.length; m++) {
            names[m] = m + ".png";
            sizes[m] = new int[] { 72, 42 };
        }
        names[MAPS.length] = "khungmap.png";
        sizes[MAPS.length] = new int[] { 76, 46 };
        return archive(names, sizes, 0x8FBC8F);
    }

    /**
     * The ground of every map: one earth piece of kind GROUND across the map, below Match.GROUND_Y.
     * The training's has it on its left half; on the right, under the target, a piece of kind SLAB
     * Match.SLAB thick over a pit, whose floor is the ground Match.PIT lower (Match.solid).
     */
    static final int GROUND = 1;
    static final int SLAB = 2;
    static final int MAP_HEIGHT = 500;

    /**
     * 90/2: the map catalogue: count, then per map kind, short length + payload, 5 shorts (width,
     * height, weather, ground line, sky colour), name, description. The payload lists the terrain
     * pieces, 9 bytes each: kind, x, y, width, height.
     */
    static byte[] values() throws IOException {
        return block(out -> {
            out.writeByte(MAPS.length);
            int half = Match.MAP_WIDTH / 2;
            for (int m = 0; m < MAPS.length; m++) {
                int[][] pieces = m != TRAINING ? new int[][] { { GROUND, 0, Match.GROUND_Y } } : new int[][] {
                        { GROUND, -half, Match.GROUND_Y }, { SLAB, half, Match.GROUND_Y }, { GROUND, half, Match.GROUND_Y + Match.PIT } };
                out.writeByte(m);
                out.writeShort(9 * pieces.length);
                for (int[] piece : pieces) {
                    out.writeByte(piece[0]);
                    out.writeShort(piece[1]);
                    out.writeShort(piece[2]);
                    out.writeShort(piece[0] == SLAB ? half : Match.MAP_WIDTH);
                    out.writeShort(piece[0] == SLAB ? Match.SLAB : MAP_HEIGHT - Match.GROUND_Y);
                }
                out.writeShort(Match.MAP_WIDTH);
                out.writeShort(MAP_HEIGHT + (m == TRAINING ? Match.PIT : 0));
                out.writeShort(m == 2 ? 2 : 0);
                out.writeShort(MAP_HEIGHT);
                out.writeShort(0);
                out.writeUTF(MAPS[m]);
                out.writeUTF("Bản đồ " + MAPS[m]);
            }
        });
    }

    /** The images of the characters, the bosses and their parts (Gunner.loadImages). */
    static final String[] PLAYER_IMAGES = { "yellowP.png", "cuteGirl.png", "greenP.png", "conKhiP.png", "rocketer.png",
            "robot.png", "ga.png", "tazz.png", "apache.png", "cowg.png", "magenta.png", "bosssmall.png", "bossbig.png",
            "bug_gun.png", "bug_body.png", "bug_leg.png", "fire.png", "arm.png", "leg.png", "body.png",
            "body_injured.png", "bossrobot.png", "UFO.png", "UFOFire.png", "khicau.png", "gun.png", "bomb.png",
            "fan1.png", "fan2.png", "gunbig.png", "ma.png", "ma2.png", "back_fan.png", "front_fan.png", "injured.png",
            "spider.png", "mainGun.png", "eye.png" };

    /** 90/3: the characters' images, an image archive; each a plain strip big enough for any frame drawn from it. */
    static byte[] players() throws IOException {
        int[][] sizes = new int[PLAYER_IMAGES.length][];
        for (int n = 0; n < sizes.length; n++) {
            sizes[n] = new int[] { 64, 320 };
        }
        return archive(PLAYER_IMAGES, sizes, 0xB0B0B0);
    }

    /**
     * An image bundle as the client's ImageArchive reads it: count, then per entry a name length, the
     * name and a data length, then the data; names and data are each XORed with the format's key.
     */
    static byte[] archive(String[] names, int[][] sizes, int rgb) throws IOException {
        byte[][] images = new byte[names.length][];
        for (int n = 0; n < names.length; n++) {
            images[n] = png(sizes[n][0], sizes[n][1], rgb);
        }
        return block(out -> {
            out.writeByte(names.length);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            for (int n = 0; n < names.length; n++) {
                byte[] name = names[n].getBytes("UTF-8");
                out.writeByte(name.length);
                out.write(xor(name));
                out.writeShort(images[n].length);
                data.write(images[n]);
            }
            out.write(xor(data.toByteArray()));
        });
    }

    static final byte[] ARCHIVE_KEY = "PLACEHOLDER".getBytes();

    static byte[] xor(byte[] bytes) {
        for (int n = 0; n < bytes.length; n++) {
            bytes[n] ^= ARCHIVE_KEY[n % ARCHIVE_KEY.length];
        }
        return bytes;
    }

    /** 126: an icon for target 0..4; a map piece (target 2) gets an image of the piece's own size. */
    static void icon(GameServer.Session s, byte target, short id, byte extra) throws IOException {
        byte[] image = target == 2 && id == GROUND ? png(Match.MAP_WIDTH, MAP_HEIGHT - Match.GROUND_Y, 0x8B5A2B)
                : target == 2 && id == SLAB ? png(Match.MAP_WIDTH / 2, Match.SLAB, 0x8B5A2B) : png(16, 16, 0xD2B48C);
        GameServer.Out out = new GameServer.Out(126).b(target).b(id).s(image.length).raw(image);
        if (target == 3 || target == 4) {
            out.b(extra);
        }
        s.send(out);
    }

    /** 115: a player's or clan's icon. */
    static void avatar(GameServer.Session s, short id) throws IOException {
        byte[] image = png(16, 16, 0xD2B48C);
        s.send(new GameServer.Out(115).s(id).s(image.length).raw(image));
    }

    /** 90/4: the equipment catalogue: groups (characters), subgroups (slots), items, then the icon sheet. */
    static byte[] equipment() throws IOException {
        byte[] sheet = png(16, 16 * SLOTS * 10, -1);
        return block(out -> {
            out.writeByte(CHARACTERS);
            for (int c = 0; c < CHARACTERS; c++) {
                out.writeByte(c);
                out.writeShort(0);
                out.writeByte(SLOTS);
                for (int slot = 0; slot < SLOTS; slot++) {
                    out.writeByte(slot);
                    out.writeByte(ITEMS_PER_SLOT);
                    for (int n = 0; n < ITEMS_PER_SLOT; n++) {
                        out.writeShort(icon(slot, n));
                        if (slot == 0) {
                            out.writeByte(0);
                        }
                        out.writeShort(1000 * (n + 1));
                        out.writeByte(grade(slot, n));
                        for (int frame = 0; frame < 6; frame++) {
                            out.writeShort(0);
                            out.writeShort(0);
                            out.writeByte(16);
                            out.writeByte(16);
                            out.writeByte(0);
                            out.writeByte(0);
                        }
                        for (int level = 0; level < 10; level++) {
                            out.writeByte(level);
                        }
                    }
                }
            }
            out.writeShort(sheet.length);
            out.write(sheet);
            // The ten shot images, blank: the client cuts squares of their width at the gun's extra
            // byte (0 here), two for bullet 2 and four for 11, and bullets 6 and 12 four 20x20 frames.
            byte[] frame = png(20, 80, -1);
            for (int n = 0; n < 10; n++) {
                out.writeShort(frame.length);
                out.write(frame);
            }
        });
    }

    /** 90/5: the rank captions: count, then per rank a name and the level it starts at, highest first. */
    static byte[] captions() throws IOException {
        String[] names = { "Trung sĩ", "Hạ sĩ", "Binh nhất", "Binh nhì", "Tân binh" };
        return block(out -> {
            out.writeByte(names.length);
            for (int n = 0; n < names.length; n++) {
                out.writeUTF(names[n]);
                out.writeByte((names.length - 1 - n) * 5);
            }
        });
    }

    /** 120: the big image of block n (one per catalogue group); block 9 is the last. */
    static void bigImage(GameServer.Session s, byte block) throws IOException {
        byte[] image = png(24, 24, -1);
        s.send(new GameServer.Out(120).b(block).i(image.length).raw(image));
    }

    /** After 90/6 the client is in its main menu: push the config (64) and the equipment (101). */
    static void afterLogin(GameServer.Session s) throws IOException {
        GameServer.Out config = new GameServer.Out(64);
        config.b(10);
        for (int n = 0; n < 10; n++) {
            config.b(10 + n);
        }
        config.b(CHARACTERS);
        for (int c = 0; c < CHARACTERS; c++) {
            config.s(0);
        }
        config.b(STAT_SLOTS);
        for (int n = 0; n < STAT_SLOTS; n++) {
            config.b(1);
        }
        config.b(STAT_SLOTS);
        for (int n = 0; n < STAT_SLOTS; n++) {
            config.b(10);
        }
        // One level map (levelIndexes, its icon: shown only to mapType 5 rooms, of which there are
        // none), the training's: LevelSelectScreen offers the catalogue's first count -
        // levelIndexes.length maps, here all of the rooms' maps.
        config.b(8).b(1).b(TRAINING).b(0);
        s.send(config.b(2));
        s.send(equipment(s.account));
        s.send(materials(s.account));
        s.send(balances(s.account));
        s.loggedIn = true;
        if (s.abilitiesAsked) {
            Menus.abilities(s);
        }
    }

    /** The prices of the trade shop's items (TradeScreen) and of the characters that can be unlocked (StatScreen). */
    static int tradeGold(int n) {
        return 100 * (n + 1);
    }

    static int tradeGems(int n) {
        return n + 1;
    }

    static int characterGold(int c) {
        return 1000 * c;
    }

    static int characterGems(int c) {
        return 10 * c;
    }

    static GameServer.Out balances(GameServer.Account a) throws IOException {
        return new GameServer.Out(105).l(a.gold).l(a.gems);
    }

    /** One equipment row as 101 and 104 [0] carry it, from the key to the extra ints. */
    static void gearRow(GameServer.Out out, GameServer.Gear g, boolean withDuration) throws IOException {
        out.i(g.key).b(g.character).b(g.slot).s(g.icon).u(g.name());
        stats(out, g);
        out.b(g.expiry);
        if (withDuration) {
            out.b(3);
        }
        out.b(g.rank()).b(g.level).b(g.level).z(false).u("").b(0);
    }

    /** 101: the account's equipment, then the keys worn by its current character. */
    static GameServer.Out equipment(GameServer.Account a) throws IOException {
        GameServer.Out out = new GameServer.Out(101).b(a.gear.size());
        for (GameServer.Gear g : a.gear) {
            gearRow(out, g, true);
        }
        for (int slot = 0; slot < SLOTS; slot++) {
            out.i(a.worn[a.character][slot]);
        }
        return out;
    }

    /** 125 [0]: the materials held (icon, count, name, detail), sent once after the equipment. */
    static GameServer.Out materials(GameServer.Account a) throws IOException {
        GameServer.Out out = new GameServer.Out(125).b(0).b(a.materials.size());
        for (java.util.Map.Entry<Integer, Integer> m : a.materials.entrySet()) {
            out.s(m.getKey()).s(m.getValue()).u(materialName(m.getKey())).u(materialDetail(m.getKey()));
        }
        return out;
    }

    /** The material's detail; the client shows the recipes of one whose detail starts with "Rương". */
    static String materialDetail(int icon) {
        return icon == CHEST ? "Rương công thức: chế tạo Đồ 2.2" : "Nguyên liệu, dùng được " + MATERIAL_PRICE + " xu";
    }

    static String materialName(int icon) {
        int n = icon - MATERIAL;
        return n >= 0 && n < MATERIAL_NAMES.length ? MATERIAL_NAMES[n]
                : icon >= STONE && icon < STONE + 10 ? "Đá nâng cấp " + (icon - STONE + 1) : "Nguyên liệu " + icon;
    }

    /** An item's ten stat values, a fixed and a percent bonus for each of the five abilities. */
    static void stats(GameServer.Out out, GameServer.Gear g) throws IOException {
        out.b(10);
        for (int n = 0; n < 5; n++) {
            out.i(2 + g.level + g.holes).i(g.level);
        }
    }
}
