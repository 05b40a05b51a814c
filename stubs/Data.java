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
    static final byte VERSION = 1;
    static final int CHARACTERS = 10;
    static final int SLOTS = 5;
    /** The stat screen's ten slots (the profile's stat levels 0..9). */
    static final int STAT_SLOTS = 10;
    /** Items of each slot in the equipment catalogue; icon ids are slot * 10 + n. */
    static final int ITEMS_PER_SLOT = 2;
    static final String[] CATEGORIES = { "Cao thủ", "Đại gia", "Danh vọng" };
    static final String[] MAPS = { "Đồng cỏ", "Sa mạc", "Băng giá" };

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

    /** The five equipped icon ids of an account's character. */
    static void equips(GameServer.Out out, GameServer.Account a) throws IOException {
        for (int slot = 0; slot < SLOTS; slot++) {
            out.s(icon(slot, 0));
        }
    }

    /** Server message 3, the profile that ends the login. */
    static GameServer.Out profile(GameServer.Account a) throws IOException {
        GameServer.Out out = new GameServer.Out(3).i(a.id).l(a.gold).l(a.gems).b(a.character).s(0).b(0);
        for (int c = 0; c < CHARACTERS; c++) {
            out.z(false);
            equips(out, a);
        }
        for (int n = 0; n < 36; n++) {
            out.i(n).i(100 * (n + 1)).i(n + 1);
        }
        for (int stat = 3; stat < 10; stat++) {
            out.b(0).s(stat).s(10 * stat);
        }
        return out.u("Chào " + a.name).u("Máy chủ thử").u("");
    }

    static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", bytes);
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

    /** 90/1: the minimap previews, an image archive; none here. */
    static byte[] minimaps() throws IOException {
        return new byte[0];
    }

    /** 90/2: the map catalogue: count, then per map kind, short length + payload, 5 shorts, name, description. */
    static byte[] values() throws IOException {
        return block(out -> {
            out.writeByte(MAPS.length);
            for (int m = 0; m < MAPS.length; m++) {
                out.writeByte(m);
                out.writeShort(0);
                for (int v = 0; v < 5; v++) {
                    out.writeShort(0);
                }
                out.writeUTF(MAPS[m]);
                out.writeUTF("Bản đồ " + MAPS[m]);
            }
        });
    }

    /** 90/3: the characters' data (Gunner.loadData). */
    static byte[] players() throws IOException {
        return new byte[0];
    }

    /** 90/4: the equipment catalogue: groups (characters), subgroups (slots), items, then the icon sheet. */
    static byte[] equipment() throws IOException {
        byte[] sheet = png(16, 16 * SLOTS * 10);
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
                        out.writeByte(n);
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
            byte[] frame = png(16, 16);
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
        byte[] image = png(24, 24);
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
        config.b(8).b(MAPS.length);
        for (int m = 0; m < MAPS.length; m++) {
            config.b(m);
        }
        for (int m = 0; m < MAPS.length; m++) {
            config.b(m);
        }
        s.send(config.b(2));
        GameServer.Out equipment = new GameServer.Out(101).b(0);
        for (int slot = 0; slot < SLOTS; slot++) {
            equipment.i(0);
        }
        s.send(equipment);
        s.send(new GameServer.Out(105).l(s.account.gold).l(s.account.gems));
        s.loggedIn = true;
        if (s.abilitiesAsked) {
            Menus.abilities(s);
        }
    }
}
