/*
 * Test harness: one stand-in game server (stubs/, in-process, on a free 127.0.0.1 port) and one
 * headless MicroEmulator running the real MIDlet game.TerrainMidlet against it, shared by every
 * test in the JVM (the client keeps its state in statics and reads game.server once). Tests drive
 * it with the canvas's own key and pointer callbacks and wait for the client's state to change.
 */
package game;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Random;

final class Client {

    interface Condition {
        boolean holds() throws Exception;
    }

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static int port;
    private static boolean started;

    private Client() {
    }

    /** Starts the server and the MIDlet once; later calls return at once. */
    static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        port = freePort();
        Thread server = new Thread(new Runnable() {
            public void run() {
                try {
                    // The stand-in lives in the default package, so it is reached by name.
                    Class.forName("GameServer").getMethod("main", String[].class)
                            .invoke(null, (Object) new String[] { String.valueOf(port) });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "stand-in server");
        server.setDaemon(true);
        server.start();
        System.setProperty("java.awt.headless", "true");
        System.setProperty("game.server", "127.0.0.1:" + port);
        // Headless runs the MIDlet on the default device with the in-memory record store; the
        // system class loader keeps the MIDlet's classes the ones the tests see; the suite's
        // descriptor (the jar's manifest) answers getAppProperty.
        org.microemu.app.Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320",
                "--propertiesjad", "target/classes/META-INF/MANIFEST.MF", "game.TerrainMidlet" });
        started = true;
        await("the MIDlet to start", new Condition() {
            public boolean holds() {
                return TerrainMidlet.instance != null && GameCanvas.sceneManager != null;
            }
        });
    }

    /**
     * Starts the client (one per test class: each class runs in a JVM of its own), passes the
     * start-up pages with the volume at 0 and logs in as user, ending at the main menu.
     */
    static void startAndLogin(String user) throws Exception {
        start();
        passStartUpPages();
        loginWith(user, "123456");
        awaitScene(GameMenu.class);
    }

    /** Fills the login form, logs in and picks the first server of the list. */
    static void loginWith(String user, String password) throws Exception {
        final LoginScreen login = LoginScreen.instance;
        login.userField.setText(user);
        login.passField.setText(password);
        key(FIRE);
        await("the server list", () -> login.mode == 4);
        // The mode is set before the list's soft keys, in the frame that read the first fire; a key
        // pressed before that frame ends is cleared with it.
        awaitNextFrame();
        key(FIRE);
    }

    /** Waits for the game loop to start a new frame, so the frame running now has ended. */
    static void awaitNextFrame() throws Exception {
        final int frame = GameCanvas.frameCounter;
        await("the next frame", () -> GameCanvas.frameCounter != frame);
    }

    /** Passes the speed and graphics pages, sets the volume to 0 and skips the fly-in to the login form. */
    static void passStartUpPages() throws Exception {
        await("the start-up pages", () -> LoginScreen.instance != null && GameCanvas.sceneManager == LoginScreen.instance);
        final LoginScreen login = LoginScreen.instance;
        key(FIRE);
        key(FIRE);
        // Sound off: with no audio device, SoundPlayer.play throws in the middle of a shot.
        while (LoginScreen.volume > 0) {
            key(LEFT);
        }
        key(FIRE);
        key(SOFT_RIGHT);
        await("the login form", () -> !login.introPhase && login.centerCommand != null);
    }

    /** The client keeps the server port in a signed short record, so the port must stay below 32768. */
    private static int freePort() throws Exception {
        Random random = new Random();
        for (int tries = 0;; tries++) {
            int candidate = 20000 + random.nextInt(12000);
            try {
                new ServerSocket(candidate, 1, InetAddress.getLoopbackAddress()).close();
                return candidate;
            } catch (java.io.IOException busy) {
                if (tries > 50) {
                    throw busy;
                }
            }
        }
    }

    /** Presses and releases a key the way the device does, then lets two frames pass. */
    static void key(int code) throws InterruptedException {
        GameCanvas.instance.keyPressed(code);
        Thread.sleep(60);
        GameCanvas.instance.keyReleased(code);
        Thread.sleep(100);
    }

    static void await(String what, Condition condition) throws Exception {
        await(what, condition, 10000);
    }

    static void await(String what, Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; scene " + GameCanvas.sceneManager
                        + ", dialog " + (GameCanvas.activeScreen == null ? "none" : "\"" + dialogText() + "\""));
            }
            Thread.sleep(20);
        }
    }

    /** The text the shared message box shows, its wrapped lines joined by spaces. */
    static String dialogText() {
        try {
            String[] lines = (String[]) field(DialogScreen.class, GameCanvas.dialogScreen, "lines");
            StringBuffer text = new StringBuffer();
            for (int i = 0; i < lines.length; i++) {
                text.append(i == 0 ? "" : " ").append(lines[i]);
            }
            return text.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value of a field the client keeps private (GameMenu's cursor and menu level, the dialog's lines). */
    static Object field(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean menuSettled() {
        GameMenu menu = GameMenu.instance;
        return GameCanvas.sceneManager == menu && !((Boolean) field(GameMenu.class, menu, "opening")).booleanValue()
                && !((Boolean) field(GameMenu.class, menu, "closing")).booleanValue();
    }

    /** The level the menu shows (0 is the top) and the entry its cursor is on. */
    private static int menuLevel() {
        return ((Integer) field(GameMenu.class, null, "menuId")).intValue();
    }

    private static int menuCursor() {
        return ((Integer) field(GameMenu.class, GameMenu.instance, "cursor")).intValue();
    }

    /**
     * Waits for the menu to stand still on the level. A level's close sets the new level and ends
     * before its opening starts, in the same frame, so the frame is let end and the menu checked again.
     */
    private static void awaitMenu(String what, int level) throws Exception {
        await(what, () -> menuLevel() == level && menuSettled());
        awaitNextFrame();
        await(what, () -> menuSettled());
    }

    /**
     * Presses a menu key until it shows its effect. A key pressed while a frame clears its keys is
     * lost unread, so a key that leaves the menu still, unchanged and uncovered for three frames is
     * pressed again, three times at most.
     */
    private static void menuKey(int code, String what, Condition effect) throws Exception {
        for (int tries = 0; tries < 3; tries++) {
            key(code);
            for (int frame = 0; frame < 3; frame++) {
                awaitNextFrame();
            }
            if (effect.holds() || !menuSettled() || GameCanvas.activeScreen != null) {
                break;
            }
        }
        await(what, effect);
    }

    /**
     * Goes back to the top level of the main menu (the screen a finished job returns to), then
     * opens the entries of path one level after the other with the down and fire keys. The game
     * loop reads a key on its next frame, so each key waits for its effect (the cursor moved, the
     * level it leads to shown and still) before the next is pressed.
     */
    static void openMenu(int... path) throws Exception {
        if (GameCanvas.sceneManager != GameMenu.instance) {
            GameCanvas.clearDialog();
            GameMenu.instance.onShow();
        }
        GameCanvas.clearDialog();
        await("the main menu", () -> menuSettled());
        for (int level = menuLevel(); level > 0; level--) {
            int up = level - 1;
            menuKey(SOFT_RIGHT, "the menu to go up a level", () -> menuLevel() == up);
            awaitMenu("the menu to go up a level", up);
        }
        for (int level = 0; level < path.length; level++) {
            while (menuCursor() != path[level]) {
                int from = menuCursor();
                menuKey(DOWN, "the cursor to move", () -> menuCursor() != from);
            }
            // A key goes to a dialog (a late reply's) while one is open.
            await("no dialog over the menu", () -> GameCanvas.activeScreen == null);
            if (level < path.length - 1) {
                int next = level + 1;
                menuKey(FIRE, "the submenu", () -> menuLevel() == next);
                awaitMenu("the submenu", next);
            } else {
                key(FIRE);
            }
        }
    }

    /** Opens the board list of the given room (Battle, the room list, then down to the room). */
    static void boardList(int room) throws Exception {
        openMenu(0, 1);
        awaitScene(ItemListPanel.class);
        for (int i = 0; i < room; i++) {
            key(DOWN);
        }
        key(FIRE);
        awaitScene(ItemListScreen.class);
    }

    /** A short tap at x, y on the canvas. */
    static void tap(int x, int y) throws InterruptedException {
        GameCanvas.instance.pointerPressed(x, y);
        Thread.sleep(60);
        GameCanvas.instance.pointerReleased(x, y);
    }

    /** A tap beside the room's small item grid opens the large one, with the item key in its centre. */
    static void openItemGrid(final RoomScene room) throws Exception {
        int y = Math.min((Integer) field(RoomScene.class, room, "panelY") - 5, RoomScene.chatPanel.y - 1);
        tap(GameCanvas.screenWidth - 20, y);
        await("the large grid", () -> (Boolean) field(RoomScene.class, room, "inviting"));
    }

    /** Opens the room's board list and asks to join the board at that index. */
    static void joinBoard(int room, int board) throws Exception {
        boardList(room);
        while (ItemListScreen.selectedIndex != board) {
            key(DOWN);
        }
        key(SOFT_LEFT);
    }

    /** Waits for the input box, types the text into it and presses its OK. */
    static void typeIn(String what, String text) throws Exception {
        await(what, () -> GameCanvas.activeScreen == GameCanvas.mapScreen);
        GameCanvas.mapScreen.panel.setText(text);
        key(SOFT_RIGHT);
    }

    /** Joins the first board of the second room and, as its host, starts a match against the bot seat. */
    static void startMatch() throws Exception {
        joinBoard(1, 0);
        awaitScene(RoomScene.class);
        key(SOFT_RIGHT);
        await("the match", () -> GameCanvas.sceneManager == GameState.instance && PlayerRoster.players[0] != null);
    }

    /** Waits for the client's turn in the match with the camera on its gunner. */
    static Gunner awaitLocalTurn() throws Exception {
        await("the local turn", () -> PlayerRoster.isLocalTurn() && !Gunner.isActionLocked, 60000);
        cameraOnGunner();
        return PlayerRoster.players[GameState.localPlayerIndex];
    }

    /**
     * Brings a free camera back onto the gunner with the left soft key. A new turn focuses it
     * itself, last (setNextPlayer), so it first has a moment for that: pressed on a camera already
     * back, the key would open the match menu instead.
     */
    static void cameraOnGunner() throws InterruptedException {
        Thread.sleep(100);
        if (Camera.mode == 0) {
            key(SOFT_LEFT);
        }
    }

    /** Opens the item grid from the match menu (its entry after "V9 MENU") and uses the given slot. */
    static void useItem(int slot) throws Exception {
        key(SOFT_LEFT);
        await("the match menu", () -> GameCanvas.popupMenu.active);
        for (int i = 0; i < 3; i++) {
            key(DOWN);
        }
        key(FIRE);
        await("the items", () -> ((Boolean) field(GameState.class, GameState.instance, "menuOpen")).booleanValue());
        while (((Integer) field(GameState.class, null, "selectedIndex")).intValue() != slot) {
            key(RIGHT);
        }
        key(FIRE);
    }

    /**
     * Fires a short shot in each of the client's turns (again after a moment if it could not fire
     * yet) until the match ends; with the bot's shots, the client is soon out.
     */
    static void playToTheEnd() throws Exception {
        long end = System.currentTimeMillis() + 100000;
        while (GameState.statusMessage.equals("")) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the match did not end in time");
            }
            if (PlayerRoster.isLocalTurn() && !Gunner.isActionLocked) {
                cameraOnGunner();
                GameCanvas.instance.keyPressed(FIRE);
                Thread.sleep(250);
                GameCanvas.instance.keyReleased(FIRE);
            }
            Thread.sleep(500);
        }
    }

    /** Waits until the scene is a screen of the given class, with no wait dialog over it. */
    static <T> T awaitScene(final Class<T> type) throws Exception {
        final Object[] scene = new Object[1];
        await("a " + type.getName(), new Condition() {
            public boolean holds() {
                scene[0] = GameCanvas.sceneManager;
                return type.isInstance(scene[0]) && GameCanvas.activeScreen == null;
            }
        });
        // A reply switches the scene from the network thread: the game loop's pass under way may
        // still run the old scene's input, and its end of frame would drop the next key.
        Thread.sleep(100);
        return type.cast(scene[0]);
    }
}
