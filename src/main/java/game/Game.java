/*
 * Builds and sends every outgoing client request. Each method creates a Message with a fixed
 * command number, writes its arguments in a fixed order through the packet's output, and passes
 * the packet to the shared EventListener through onEvent. The single Game returned by getInstance
 * holds that EventListener, so setConnection must run before any send method. Write failures are
 * caught and ignored, so most methods still send the packet with whatever fields were written
 * before the failure. Some senders first check GameState.isReplay or Gunner.isFiring and send
 * nothing in those states.
 */
package game;

public final class Game {

    /**
     * Stays null until setConnection runs. Every send reads it at call time, and in most methods
     * onEvent sits outside the try, so sending before it is set throws a NullPointerException to
     * the caller.
     */
    private EventListener connection;
    private static Game instance;

    /**
     * Replacing the connection sends all later packets to the new one, because no method keeps its
     * own reference.
     */
    public final void setConnection(EventListener connection) {
        this.connection = connection;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * all callers share one EventListener.
     */
    public static Game getInstance() {
        if(instance == null)
            instance = new Game();

        return instance;
    }

    /**
     * The three strings go out as modified-UTF in argument order. Here onEvent sits inside the
     * try, so if any write throws, nothing is sent and the packet is not closed.
     */
    public final void sendLogin(String user, String password, String version) {
        Message event = new Message(1);
        try {
            event.getOutput().writeUTF(user);
            event.getOutput().writeUTF(password);
            event.getOutput().writeUTF(version);
            connection.onEvent(event);
            event.close();
        } catch(Exception e) {
        }
    }

    /**
     * Carries no payload: the command number alone is the request.
     */
    public final void sendRoomListRequest() {
        Message event = new Message(6);
        connection.onEvent(event);
        event.close();
    }

    public final void sendBoardListRequest(byte b) {
        Message event = new Message(7);
        try {
            event.getOutput().writeByte(b);
        } catch (Exception e) {
        }

        connection.onEvent(event);
        event.close();
    }

    /**
     * Two raw bytes come first and then the password as UTF, so the receiver must read them in that
     * order.
     */
    public final void sendJoinBoard(byte room, byte board, String password) {
        Message event = new Message(8);
        try {
            event.getOutput().writeByte(room);
            event.getOutput().writeByte(board);
            event.getOutput().writeUTF(password);
        } catch (Exception e) {
        }

        connection.onEvent(event);
        event.close();
    }

    /**
     * The name is the whole payload, as one UTF string under command 54.
     */
    public final void sendName(String name) {
        Message event = new Message(54);
        try {
            event.getOutput().writeUTF(name);
        } catch (Exception e) {
        }

        connection.onEvent(event);
        event.close();
    }

    public final void sendQuit() {
        Message event = new Message(15);
        connection.onEvent(event);
        event.close();
    }

    /**
     * The flag is written as a single boolean byte.
     */
    public final void sendToggle(boolean isReady) {
        Message event = new Message(16);
        try {
            event.getOutput().writeBoolean(isReady);
        } catch (Exception e) {
        }

        connection.onEvent(event);
        event.close();
    }

    /**
     * The int is written as four bytes.
     */
    public final void send_request_leave_administer_room(int i) {
        Message event = new Message(19);
        try {
            event.getOutput().writeInt(i);
        } catch (Exception e) {
        }

        connection.onEvent(event);
        event.close();
    }

    /**
     * The text is the only field, written as UTF under command 18.
     */
    public final void sendChannelText(String label) {
        Message event = new Message(18);
        try {
            event.getOutput().writeUTF(label);
        } catch (Exception e) {
        }

        connection.onEvent(event);
        event.close();
    }

    public final void sendNickname(String label) {
        Message event = new Message(9);
        try {
            event.getOutput().writeUTF(label);
        } catch (Exception e) {
        }

        connection.onEvent(event);
        event.close();
    }


    public final void sendRequestTop(int i) {
        Message event = new Message(11);
        try {
            event.getOutput().writeInt(i);
        } catch (Exception e) {

        }
        connection.onEvent(event);
        event.close();

    }

    public final void sendMapId(byte b) {
        Message event = new Message(28);
        try {
            event.getOutput().writeByte(b);
        } catch (Exception e) {
        }

        connection.onEvent(event);
        event.close();
    }

    /**
     * The int argument goes through writeByte, so only its low 8 bits are sent; 300, for example,
     * arrives as 44.
     */
    public final void sendRequest_checkupdate_data(int i) {
        Message event = new Message(30);
        try {

            event.getOutput().writeByte(i);

        } catch (Exception ex) {
        }

        connection.onEvent(event);
        event.close();

    }

    /**
     * The two strings are written in argument order under command 121.
     */
    public final void sendRegister_Comfirm(String user, String password) {
        Message event = new Message(121);
        try {
            event.getOutput().writeUTF(user);
            event.getOutput().writeUTF(password);
        } catch (Exception e) {
        }

        connection.onEvent(event);
        event.close();
    }

    public final void sendFriendsRequest() {
        Message event = new Message(29);
        connection.onEvent(event);
        event.close();
    }

    /**
     * The string is written with writeUTF, so a null s throws inside the try and the packet is
     * sent with no payload.
     */
    public final void request_get_top(String s) {
        Message event = new Message(36);
        try {
            event.getOutput().writeUTF(s);
        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
    }

    /**
     * The payload is always the int 0, because callers have no way to change it.
     */
    public final void request_get_all_top() {
        Message event = new Message(42);
        try {
            event.getOutput().writeInt(0);
        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
    }

    /**
     * The page number is written as a full four-byte int.
     */
    public final void request_top_page(int i) {
        Message event = new Message(32);
        try {

            event.getOutput().writeInt(i);
        } catch (Exception e) {
        }

        connection.onEvent(event);
        event.close();
    }


    public final void request_start_attack_city(int i) {
        Message event = new Message(33);
        try {
            event.getOutput().writeInt(i);
        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
    }


    /**
     * The int comes before the string in the payload.
     */
    public final void send_client_infomation(int i, String s) {
        Message event = new Message(5);
        try {
            event.getOutput().writeInt(i);
            event.getOutput().writeUTF(s);
        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
    }

    public final void request_quick_play(byte b) {
        Message event = new Message(58);
        try {
            event.getOutput().writeByte(b);
        } catch (Exception e) {
        }

        connection.onEvent(event);
    }

    /**
     * s is written only when b is 1. For any other b the payload is the single byte and s is
     * ignored, so s may then be null.
     */
    public final void request_league(byte b, String s) {
        Message event = new Message(122);
        try {
            event.getOutput().writeByte(b);
            if (b == 1) event.getOutput().writeUTF(s);

        } catch (Exception ex) {
        }

        connection.onEvent(event);
        event.close();
    }

    public final void sendMode(byte b) {
        Message event = new Message(83);
        try {
            event.getOutput().writeByte(b);
        } catch (Exception e) {
        }

        connection.onEvent(event);
        event.close();
    }

    /**
     * The three-string sendRegister uses command 77; sendChangePassword uses command 81.
     */
    public final void sendRegister(String s, String s1, String s2) {
        Message event = new Message(77);
        try {
            event.getOutput().writeUTF(s);
            event.getOutput().writeUTF(s1);
            event.getOutput().writeUTF(s2);
        } catch (Exception e) {
        }

        connection.onEvent(event);
        event.close();

    }


    public final void send_ready() {
        Message event = new Message(20);
        connection.onEvent(event);
        event.close();
    }

    public final void sendFilter(byte b) {
        Message event = new Message(75);
        try {
            event.getOutput().writeByte(b);
        } catch (Exception e) {

        }

        connection.onEvent(event);
        event.close();
    }


    /**
     * A negative command number with no payload.
     */
    public final void sendLeave() {
        Message event = new Message(-6);
        connection.onEvent(event);
        event.close();
    }

    /**
     * Writes count, then count pairs of ints (x, y), so xs and ys need at least count entries.
     * With count 2 the payload is 1 + 2*8 = 17 bytes. A negative count writes no pairs. Short
     * arrays throw inside the try, and the packet then goes out with only the pairs written so
     * far.
     */
    public final void sendRemoveBullets(byte count, int xs[], int ys[]) {
        Message event = new Message(79);
        try {
            event.getOutput().writeByte(count);
            System.out.println("[bv] Remove bull id=" + count);
            for (int i = 0; i < count; i++) {
                System.out.println("[bv] x= " + xs[i] + " y=" + ys[i]);
                event.getOutput().writeInt(xs[i]);
                event.getOutput().writeInt(ys[i]);
            }

        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
    }

    /**
     * Sends nothing while GameState.isReplay is set. Otherwise x and y go out as two shorts.
     */
    public final void sendPosition(short x, short y) {
        if (GameState.isReplay) return;
        Message event = new Message(21);
        try {
            event.getOutput().writeShort(x);
            event.getOutput().writeShort(y);
        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
    }

    /**
     * Layout is the bullet byte, then x, y and angle as shorts, the force byte, an optional force2
     * byte, then shoot. force2 is present only when Checks.isTimed(bullet) holds, so the
     * receiver must apply the same check to tell whether the byte after force is force2 or shoot.
     * The payload is 9 bytes without force2 and 10 with it.
     */
    public final void sendFire(byte bullet, short x, short y, short angle, byte force, byte force2, byte shoot) {
        Message event = new Message(84);
        try {
            event.getOutput().writeByte(bullet);
            event.getOutput().writeShort(x);
            event.getOutput().writeShort(y);
            event.getOutput().writeShort(angle);
            event.getOutput().writeByte(force);

            if (Checks.isTimed(bullet))
                event.getOutput().writeByte(force2);

            event.getOutput().writeByte(shoot);
        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
        new StringBuffer("[bv] SendWait_Fire bull: ").append(bullet).append(" nShoot: ").append(shoot).append(" force2= ").append(force2);
    }


    /**
     * Same field order and the same force2 rule as sendFire, but sent under command 22.
     */
    public final void send_wait_fire(byte bullet, short x, short y, short angle, byte force, byte force2, byte shoot) {
        Message event = new Message(22);
        try {
            event.getOutput().writeByte(bullet);
            event.getOutput().writeShort(x);
            event.getOutput().writeShort(y);
            event.getOutput().writeShort(angle);
            event.getOutput().writeByte(force);
            if (Checks.isTimed(bullet))
                event.getOutput().writeByte(force2);
            event.getOutput().writeByte(shoot);

        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
        new StringBuffer("[bv] SendWait_Fire bull: ").append(bullet).append(" nShoot: ").append(shoot).append(" force2= ").append(force2).append(" X= ").append(x).append(" Y= ").append(y);
    }

    /**
     * Sends nothing while GameState.isReplay is set.
     */
    public final void sendStart() {
        if (GameState.isReplay) return;
        Message event = new Message(23);
        connection.onEvent(event);
        event.close();
    }

    /**
     * Sends nothing during replay or while Gunner.isFiring is set, so no move updates go out while
     * a shot is in progress.
     */
    public final void sendMove(short x, short y) {
        if (GameState.isReplay) return;
        if (Gunner.isFiring) return;
        Message event = new Message(53);
        try {
            event.getOutput().writeShort(x);
            event.getOutput().writeShort(y);
        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
    }

    /**
     * The boolean comes first, then the int, for 5 bytes in all.
     */
    public final void sendInvite(boolean list, int playerId) {
        Message event = new Message(78);
        try {
            event.getOutput().writeBoolean(list);
            event.getOutput().writeInt(playerId);
        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
    }

    /**
     * Sends nothing while GameState.isReplay is set.
     */
    public final void sendResume() {
        if (GameState.isReplay) return;
        Message event = new Message(49);
        connection.onEvent(event);
        event.close();
    }

    /**
     * Sends nothing during replay; the byte is the only payload.
     */
    public final void sendSwitch(byte b) {
        if (GameState.isReplay) return;
        Message event = new Message(26);
        try {
            event.getOutput().writeByte(b);
        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
    }

    /**
     * Writes one byte per element with no length prefix, so the receiver must know the count from
     * elsewhere. Each int keeps only its low 8 bits, and an empty array sends an empty payload.
     * The values are also printed to standard output after sending.
     */
    public final void sendGunChange(int i[]) {
        Message event = new Message(68);
        try {
            for (int j = 0; j < i.length; j++) event.getOutput().writeByte(i[j]);

        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
        System.out.print("[bv] SendM changeGun lent=" + i.length + " data=");

        for (int j = 0; j < i.length; j++) System.out.print(" " + i[j] + ",");

        System.out.println();
    }

    /**
     * One byte under command 69.
     */
    public final void sendAck(byte b) {
        Message event = new Message(69);
        try {
            event.getOutput().writeByte(b);
        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
    }

    public final void sendConfirm() {
        Message event = new Message(71);
        connection.onEvent(event);
        event.close();
    }

    /**
     * Uses the same command -4 as sendAbort, with no payload.
     */
    public final void sendCancel() {
        Message event = new Message(-4);
        connection.onEvent(event);
        event.close();
    }

    /**
     * The int goes through writeByte, so only its low 8 bits are sent.
     */
    public final void request_buy_item(int i) {
        Message event = new Message(56);
        try {
            event.getOutput().writeByte(i);
        } catch (Exception e) {
        }
        connection.onEvent(event);
    }

    /**
     * The int is written in full as four bytes.
     */
    public final void request_force_clear_points(int i) {
        Message event = new Message(34);
        try {
            event.getOutput().writeInt(i);
        } catch (Exception e) {
        }
        connection.onEvent(event);
    }


    /**
     * sendChangePassword uses command 81; the three-string sendRegister uses command 77.
     */
    public final void sendChangePassword(String oldPassword, String newPassword) {
        Message event = new Message(81);
        try {
            event.getOutput().writeUTF(oldPassword);
            event.getOutput().writeUTF(newPassword);
        } catch (Exception e) {
        }
        connection.onEvent(event);
    }

    /**
     * Two bytes, then a four-byte int.
     */
    public final void sendPartyMessage(byte b, byte b1, int i) {
        Message event = new Message(72);
        try {
            event.getOutput().writeByte(b);
            event.getOutput().writeByte(b1);
            event.getOutput().writeInt(i);
        } catch (Exception e) {
        }
        connection.onEvent(event);
    }

    public final void send_change_team(byte b, byte b1) {
        Message event = new Message(74);
        try {
            event.getOutput().writeByte(b);
            event.getOutput().writeByte(b1);
        } catch (Exception e) {
        }
        connection.onEvent(event);
    }


    /**
     * The tag string is the whole payload under command 127.
     */
    public final void sendTag(String s) {
        Message event = new Message(127);
        try {
            event.getOutput().writeUTF(s);
        } catch (Exception e) {
        }
        connection.onEvent(event);
    }

    /**
     * No payload; the command number -26 alone is the request.
     */
    public final void sendDisconnect() {
        Message event = new Message(-26);
        connection.onEvent(event);
    }

    public final void send_enable_comming_message(byte step, byte version) {
        Message event = new Message(90);
        try {
            event.getOutput().writeByte(step);
            event.getOutput().writeByte(version);
        } catch (Exception e) {
        }
        connection.onEvent(event);
    }


    /**
     * Writes exactly the first five entries as shorts, 10 bytes, and ignores any further entries.
     * An array shorter than five throws inside the try, and the packet then holds only the shorts
     * written before the missing index.
     */
    public final void sendCoordinates(short coords[]) {
        Message event = new Message(98);
        try {
            event.getOutput().writeShort(coords[0]);
            event.getOutput().writeShort(coords[1]);
            event.getOutput().writeShort(coords[2]);
            event.getOutput().writeShort(coords[3]);
            event.getOutput().writeShort(coords[4]);
        } catch (Exception e) {
        }

        connection.onEvent(event);
    }

    /**
     * Writes each int in array order with no count prefix, so an empty array sends an empty
     * payload.
     */
    public final void request_register_shop(int i[]) {
        Message event = new Message(102);
        try {
            for (int j = 0; j < i.length; j++) {
                event.getOutput().writeInt(i[j]);
                new StringBuffer("[bv] qweqwdasdsad= ").append(i[j]);
            }
        } catch (Exception e) {


        }

        connection.onEvent(event);

    }


    /**
     * The no-argument overload uses command 103, while the four-argument overload uses 104.
     */
    public final void request_list() {
        Message event = new Message(103);
        connection.onEvent(event);

    }

    /**
     * The payload depends on mode b. With 1 it writes a count byte and that many ints from i; with
     * 0 it writes s as a short and b1 as a byte; any other value sends the mode byte alone. For b
     * 1 and i = {7, 9}, the payload is 1 + 1 + 8 = 10 bytes. i is read only when b is 1, so it may
     * be null otherwise.
     */
    public final void request_list(byte b, int i[], short s, byte b1) {
        Message event = new Message(104);
        try {


            event.getOutput().writeByte(b);

            if (b == 1) {
                event.getOutput().writeByte(i.length);
                for (int j = 0; j < i.length; j++)
                    event.getOutput().writeInt(i[j]);

            }


            if (b == 0) {
                event.getOutput().writeShort(s);
                event.getOutput().writeByte(b1);
            }


        } catch (Exception e) {
        }

        connection.onEvent(event);

    }


    /**
     * One byte under command 110.
     */
    public final void request_show_owner(byte b) {
        Message event = new Message(110);
        try {
            event.getOutput().writeByte(b);
        } catch (Exception e) {
        }

        connection.onEvent(event);

    }

    public final void request_room_list() {
        Message event = new Message(99);
        connection.onEvent(event);

    }

    /**
     * Sends the microedition.platform system property. If that property is absent, getProperty
     * returns null, writeUTF throws inside the try, and the packet goes out with no payload.
     */
    public final void send_platform_info() {
        Message event = new Message(114);
        System.out.println(System.getProperty("microedition.platform"));
        try {
            event.getOutput().writeUTF(System.getProperty("microedition.platform"));
        } catch (Exception e) {
        }

        connection.onEvent(event);

    }

    /**
     * The byte comes first, then the int, under command -2.
     */
    public final void send_join_room(byte b, int i) {
        Message event = new Message(-2);
        try {
            event.getOutput().writeByte(b);
            event.getOutput().writeInt(i);
        } catch (Exception e) {
        }

        connection.onEvent(event);

    }

    public final void send_start_game(byte b) {
        Message event = new Message(116);
        try {
            event.getOutput().writeByte(b);
        } catch (Exception e) {
        }

        connection.onEvent(event);

    }


    /**
     * Ids 0 and -1 never reach the cache lookup or the request.
     */
    public final void request_use_powerup(short id) {
        if ((id != 0) && (id != -1)) {
            // A cached icon is used directly; otherwise it is requested from the server
            if (GameCanvas.avatarCache.contains(id)) {
                NetworkCallbacks2.onImageLoaded(id, GameCanvas.avatarCache.getImage(id));
            } else {
                Message event = new Message(115);
                try {
                    event.getOutput().writeShort(id);
                } catch (Exception ex) {
                }

                connection.onEvent(event);
            }
        }
    }

    /**
     * The id is written as a single short.
     */
    public final void send_client_portal(short id) {
        Message event = new Message(117);
        try {

            event.getOutput().writeShort(id);

        } catch (Exception ex) {
        }
        connection.onEvent(event);

    }

    /**
     * One byte, then a short.
     */
    public final void send_merge_gun(byte b, short s) {
        Message event = new Message(118);
        try {

            event.getOutput().writeByte(b);
            event.getOutput().writeShort(s);
        } catch (Exception ex) {
        }
        connection.onEvent(event);

    }

    public final void send_change_ferny(byte b) {
        Message event = new Message(120);
        try {

            event.getOutput().writeByte(b);
        } catch (Exception ex) {
        }
        connection.onEvent(event);

    }

    /**
     * b1 is appended only when b is 3 or 4. For any other b the payload is b followed by iconId, 3
     * bytes.
     */
    public final void request_get_icon_materials(byte b, short iconId, byte b1) {


        System.out.println("[bv] get material icon " + iconId);
        Message event = new Message(126);
        try {
            event.getOutput().writeByte(b);
            event.getOutput().writeShort(iconId);
            if (b == 3) {
                event.getOutput().writeByte(b1);
            }
            if (b == 4) {
                event.getOutput().writeByte(b1);
            }

        } catch (Exception ex) {
        }
        connection.onEvent(event);

    }

    /**
     * b2 is appended only when b1 is 2; otherwise the payload is two bytes.
     */
    public final void send_event_add_friend(byte b, byte b1, byte b2) {
        Message event = new Message(-18);
        try {
            event.getOutput().writeByte(b);
            event.getOutput().writeByte(b1);
            if (b1 == 2) {
                event.getOutput().writeByte(b2);
            }
        } catch (Exception ex) {
        }
        connection.onEvent(event);

    }

    /**
     * Only mode 0 carries a list. There b1 gives the entry count, and each entry is an int id
     * followed by a byte value, so ids and values need at least b1 entries. Any other b sends the
     * mode byte alone. With b1 = 3 the payload is 1 + 1 + 3*5 = 17 bytes.
     */
    public final void send_enable_auto_comming(byte b, byte b1, int ids[], byte values[]) {
        Message event = new Message(17);
        try {
            event.getOutput().writeByte(b);
            if (b == 0) {
                event.getOutput().writeByte(b1);
                for (byte b4 = 0; b4 < b1; b4++) {
                    event.getOutput().writeInt(ids[b4]);
                    event.getOutput().writeByte(values[b4]);
                    new StringBuffer("[bv] ID= ").append(ids[b4]);
                }

            }
        } catch (Exception ex) {
        }
        connection.onEvent(event);

    }


    /**
     * The fields after b are written only when b is 1. i is narrowed to a short, so only its low
     * 16 bits are sent; 70000 arrives as 4464.
     */
    public final void request_submit_party(byte b, byte b1, short s, int i) {
        Message event = new Message(-3);
        try {
            event.getOutput().writeByte(b);
            if (b == 1) {
                event.getOutput().writeByte(b1);
                event.getOutput().writeShort(s);
                event.getOutput().writeShort((short) i);
            }
        } catch (Exception ex) {
        }
        connection.onEvent(event);

    }

    /**
     * b2 & 0xff turns the signed byte into the range 0..255 before delegating, so a byte of -1 is
     * sent as the short 255 and not as -1.
     */
    public final void request_submit_party(byte b, byte b1, short s, byte b2) {
        request_submit_party(b, b1, s, b2 & 0xff);
    }


    /**
     * Writes the fixed sub-command byte 1, then i, a count byte, that many key/value int pairs,
     * and j. A null keys array counts as zero pairs; otherwise values must be at least as long as
     * keys. Two keys give 1 + 4 + 1 + 16 + 4 = 26 bytes.
     */
    public final void send_buy_arena(int i, int keys[], int values[], int j) {
        Message event = new Message(44);
        try {
            event.getOutput().writeByte(1);
            event.getOutput().writeInt(i);
            int k = keys != null ? keys.length : 0;
            event.getOutput().writeByte(k);
            for (int l = 0; l < k; l++) {
                event.getOutput().writeInt(keys[l]);
                event.getOutput().writeInt(values[l]);
            }

            event.getOutput().writeInt(j);
        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
    }

    /**
     * Command -98 is shared by several requests, and the first byte picks the request: 1 here. It
     * is followed by exactly the first six bytes of data, so data needs at least six entries.
     */
    public final void send_challenge_arena(byte data[]) {
        Message event = new Message((byte) -98);
        try {
            event.getOutput().writeByte(1);
            for (int i = 0; i < 6; i++) event.getOutput().writeByte(data[i]);

        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
    }

    /**
     * Also command -98, with sub-command 6 followed by the five bytes in argument order.
     */
    public final void send_get_reward_event(byte b, byte b1, byte b2, byte b3, byte b4) {
        Message event = new Message((byte) -98);
        try {
            event.getOutput().writeByte(6);
            event.getOutput().writeByte(b);
            event.getOutput().writeByte(b1);
            event.getOutput().writeByte(b2);
            event.getOutput().writeByte(b3);
            event.getOutput().writeByte(b4);

        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
    }

    /**
     * Also command -98, with sub-command 3 and two bytes.
     */
    public final void send_request_message(byte b, byte b1) {
        Message event = new Message((byte) -98);
        try {
            event.getOutput().writeByte(3);
            event.getOutput().writeByte(b);
            event.getOutput().writeByte(b1);
        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
    }

    /**
     * Same command -4 as sendCancel, with no payload.
     */
    public final void sendAbort() {
        Message event = new Message(-4);
        connection.onEvent(event);
    }

    public final void send_request_close() {
        Message event = new Message(-19);
        connection.onEvent(event);
    }

    /**
     * b1 and b2 are written only when b is 1; otherwise the payload is the single byte.
     */
    public final void send_request_party(byte b, byte b1, byte b2) {
        Message event = new Message(-12);
        try {
            event.getOutput().writeByte(b);
            if (b == 1) {
                event.getOutput().writeByte(b1);
                event.getOutput().writeByte(b2);
            }
        } catch (Exception e) {
        }
        connection.onEvent(event);
    }

    /**
     * i goes through writeByte, so only its low 8 bits are sent; 200 arrives as the signed byte
     * -56.
     */
    public final void send_request_registry_page(byte b, int i) {
        Message event = new Message(-14);
        try {
            event.getOutput().writeByte(b);
            event.getOutput().writeByte(i);
        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
    }

    public final void request_skill_icon(byte b) {
        Message event = new Message(-17);
        try {
            event.getOutput().writeByte(b);
        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
    }

    /**
     * b1 is appended only when b is 1.
     */
    public final void send_comming_message(byte b, byte b1) {
        Message event = new Message(-23);
        try {
            event.getOutput().writeByte(b);
            if (b == 1) event.getOutput().writeByte(b1);

        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
    }

    /**
     * One byte, then an int, under command -21.
     */
    public final void char_respone(byte b, int i) {
        new StringBuffer("[bv] Gop tien ").append(b).append(" soluong= ").append(i);
        Message event = new Message(-21);
        try {
            event.getOutput().writeByte(b);
            event.getOutput().writeInt(i);
        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
    }

    /**
     * One byte, then an int, under command -25.
     */
    public final void sendQuantity(byte b, int i) {
        Message event = new Message(-25);
        try {
            event.getOutput().writeByte(b);
            event.getOutput().writeInt(i);
        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
    }

    /**
     * Command 13 with sub-command 0 adds an item, and the remove variant uses the same command
     * with sub-command 1. Both are then followed by the item int.
     */
    public final void send_request_change_add_item(int i) {
        Message event = new Message(13);
        try {
            event.getOutput().writeByte(0);
            event.getOutput().writeInt(i);
        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
    }

    public final void send_request_change_remove_item(int i) {
        Message event = new Message(13);
        try {
            event.getOutput().writeByte(1);
            event.getOutput().writeInt(i);
        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
    }

    /**
     * The item id is written as a single short.
     */
    public final void request_buy_city_item(short id) {
        Message event = new Message(61);
        try {
            event.getOutput().writeShort(id);
        } catch (Exception e) {
        }
        connection.onEvent(event);
        event.close();
    }

}
