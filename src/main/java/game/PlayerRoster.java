/*
 * The players of the match being played. initPlayers builds the gunners (a Prop for the special
 * types from 11 up) from the room's seats and the start positions of message 20, and picks the
 * local player. The rest is per-match static state read everywhere in the match: the gunners by
 * seat index, whose turn it is, and the last positions the server sent. GameState.session holds
 * the instance; addBosses adds the bosses of message 89.
 */
package game;

public final class PlayerRoster {
    public static Gunner[] players = new Gunner[0];
    /**
     * Seats of a room, from message 64; the start message always carries 8 entries.
     */
    public static byte slotCount = 8;
    public static byte activeSlots;
    /**
     * The indices of the active gunners, rebuilt by GameState every frame.
     */
    public static int[] turnOrder;
    /**
     * The last position received for each gunner.
     */
    public static short[] playerX;
    public static short[] playerY;
    public static byte currentPlayer;
    /**
     * A shared bob counter that GameState advances and Prop draws with.
     */
    public static int reserveIndex;
    public static int reserveCount;
    /**
     * Cleared by the packet handler at every turn change (message 24); nothing else reads it.
     */
    public int ticks;

    public PlayerRoster() {
    }

    /**
     * One gunner per seat whose x is not -1: the seat's player, character and equipment, with
     * hp[i] as its maximum. The local player's gunner takes the item choices of the room and
     * every other gunner follows the positions the server sends.
     */
    public final void initPlayers(short[] xs, short[] ys, int[] hp) {
        PlayerRoster.currentPlayer = 0;
        for (int i = 0; i < xs.length && i < PlayerRoster.players.length; ++i) {
            if (xs[i] == -1 || i >= RoomScene.instance.slots.size()) {
                continue;
            }
            PlayerProfile seat = (PlayerProfile) RoomScene.instance.slots.elementAt(i);
            if (seat == null) {
                continue;
            }
            boolean local = seat.slotId == TerrainMidlet.player.slotId;
            int facing = (xs[i] < DataTable.mapWidth / 2) ? 2 : 0;
            // Equipment whose gun is not in the catalogue is drawn with the character's own sprite.
            ItemSlots gear = (seat.currentTable != null && seat.currentTable.slots[0] != null) ? seat.currentTable : null;
            Gunner gunner = (seat.setIndex >= 11) ? new Prop(seat.slotId, (byte) i, xs[i], ys[i], !local, facing, seat.setIndex, hp[i]) : new Gunner(seat.slotId, (byte) i, xs[i], ys[i], !local, facing, seat.setIndex, gear, hp[i]);
            gunner.name = seat.name;
            gunner.level = seat.rank;
            if (local) {
                GameState.localPlayerIndex = (byte) i;
                gunner.itemSlots = RoomScene.instance.copyChoices();
            }
            PlayerRoster.players[i] = gunner;
            PlayerRoster.playerX[i] = xs[i];
            PlayerRoster.playerY[i] = ys[i];
        }
    }

    /**
     * The bosses of message 89, waiting in the room's pendingSlots, join the match at (xs, ys)
     * after the seats.
     */
    public final void addBosses(short[] xs, short[] ys) {
        int first = PlayerRoster.players.length;
        grow(first + xs.length);
        for (int i = 0; i < xs.length && i < RoomScene.instance.pendingSlots.size(); ++i) {
            PlayerProfile boss = (PlayerProfile) RoomScene.instance.pendingSlots.elementAt(i);
            int index = first + i;
            Prop prop = new Prop(boss.slotId, (byte) index, xs[i], ys[i], true, (xs[i] < DataTable.mapWidth / 2) ? 2 : 0, boss.setIndex, 100);
            prop.name = boss.name;
            PlayerRoster.players[index] = prop;
            PlayerRoster.playerX[index] = xs[i];
            PlayerRoster.playerY[index] = ys[i];
        }
    }

    private static void grow(int length) {
        Gunner[] gunners = new Gunner[length];
        int[] order = new int[length];
        short[] xs = new short[length];
        short[] ys = new short[length];
        System.arraycopy(PlayerRoster.players, 0, gunners, 0, PlayerRoster.players.length);
        System.arraycopy(PlayerRoster.playerX, 0, xs, 0, PlayerRoster.playerX.length);
        System.arraycopy(PlayerRoster.playerY, 0, ys, 0, PlayerRoster.playerY.length);
        PlayerRoster.players = gunners;
        PlayerRoster.turnOrder = order;
        PlayerRoster.playerX = xs;
        PlayerRoster.playerY = ys;
    }

    public static Gunner getCurrentPlayer() {
        if (PlayerRoster.currentPlayer < 0 || PlayerRoster.currentPlayer >= PlayerRoster.players.length) {
            return null;
        }
        return PlayerRoster.players[PlayerRoster.currentPlayer];
    }

    public static boolean isLocalTurn() {
        return PlayerRoster.currentPlayer == GameState.localPlayerIndex;
    }

    public static Gunner getPlayerById(int userId) {
        for (int i = 0; i < PlayerRoster.players.length; ++i) {
            if (PlayerRoster.players[i] != null && PlayerRoster.players[i].userId == userId) {
                return PlayerRoster.players[i];
            }
        }
        return null;
    }

    /**
     * The gunner the server calls by index slot (map type 7).
     */
    public static Gunner getPlayerBySlot(byte slot) {
        for (int i = 0; i < PlayerRoster.players.length; ++i) {
            if (PlayerRoster.players[i] != null && PlayerRoster.players[i].playerIndex == slot) {
                return PlayerRoster.players[i];
            }
        }
        return null;
    }

    public static String getPlayerName(int userId) {
        Gunner gunner = getPlayerById(userId);
        return (gunner != null) ? gunner.name : "";
    }

    /**
     * Message 24: gunner index takes the turn. The clock restarts, that gunner gets control
     * (the others lose it), the fire lock of the last shot is lifted, its last item is dropped
     * so it may use one again, and the camera goes to it.
     */
    public static void setNextPlayer(byte index) {
        PlayerRoster.currentPlayer = index;
        if (GameState.clock != null) {
            GameState.clock.reset();
        }
        for (int i = 0; i < PlayerRoster.players.length; ++i) {
            if (PlayerRoster.players[i] != null) {
                PlayerRoster.players[i].isBlocked = (i == index);
            }
        }
        // The last fire locked the controls; the new turn frees them.
        Gunner.isActionLocked = false;
        Gunner gunner = getCurrentPlayer();
        if (gunner != null) {
            gunner.moveCount = 0;
            gunner.isDisarmed = false;
            gunner.itemId = -1;
        }
        if (GameState.camera != null) {
            GameState.camera.focusPlayer(index);
        }
    }

    /**
     * Message 21: gunner index walks to (x, y); the packet reader waits until it arrives.
     */
    public static void setLastPosition(byte index, short x, short y) {
        PlayerRoster.playerX[index] = x;
        PlayerRoster.playerY[index] = y;
        Gunner gunner = PlayerRoster.players[index];
        gunner.targetX = x;
        gunner.targetY = y;
        if (index != GameState.localPlayerIndex) {
            gunner.isMovingToTarget = true;
        }
    }

    public static void teleportPlayer(byte index, short x, short y) {
        PlayerRoster.playerX[index] = x;
        PlayerRoster.playerY[index] = y;
        Gunner gunner = PlayerRoster.players[index];
        if (gunner != null) {
            gunner.posX = x;
            gunner.posY = y;
            gunner.targetX = x;
            gunner.targetY = y;
            gunner.destX = x;
            gunner.destY = y;
        }
    }

    /**
     * Gunner index flies to (x, y).
     */
    public static void movePlayer(byte index, short x, short y) {
        if (PlayerRoster.players[index] != null) {
            PlayerRoster.players[index].startAiming(x, y);
        }
    }

    /**
     * Puts every gunner back on the last position the server sent for it.
     */
    public static void syncPositions() {
        for (int i = 0; i < PlayerRoster.players.length; ++i) {
            if (PlayerRoster.players[i] != null && i < PlayerRoster.playerX.length) {
                PlayerRoster.teleportPlayer((byte) i, PlayerRoster.playerX[i], PlayerRoster.playerY[i]);
            }
        }
    }
}
