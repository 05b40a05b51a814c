/*
 * Runs the in-match scene of a turn-based shooting game that has aim angles, wind, charge bars and
 * projectiles. startMatch builds the per-match objects. handleInput turns keys and touches into
 * key flags, aiming, item use, chat and camera moves. update advances players, projectiles,
 * effects, timers and the message queue, and paint draws the world, the bursts and the HUD. Most
 * state is static and shared with PlayerRoster, Camera, GameCanvas, DataTable and RoomScene, so
 * startMatch must run before update or paint, which use camera, shots, effects, overlays
 * and clock without null checks. Most static event handlers finish with endTurn, which can block
 * the calling thread on a shared lock until resetSession notifies it.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameState extends BaseScreen {
    /**
     * The running scene. handleInput reads controlsVisible through it, and endTurn only waits when
     * GameCanvas.sceneManager is this same object.
     */
    public static GameState instance;
    /**
     * A value of 2 replaces the map with Backdrop.reset in startMatch and with a flat colour fill
     * in paint, and it also leaves out the snow effect.
     */
    public static byte gameMode = 0;
    /**
     * Shared by all four burst effects in paint: each active burst increments it and resets it to
     * 0 at its own limit, so bursts running together advance it more than once per frame.
     */
    private int frameCounter = 0;
    public static boolean shockwaveActive;
    /**
     * Diameter of the shockwave disc. It is kept at twice shockwaveStep so the disc stays centred
     * while it grows.
     */
    private int shockwaveRadius;
    private int shockwaveStep;
    /**
     * Centre that buildTrajectory uses for the seven effects spawned when the shockwave ends.
     */
    public static int spawnX;
    public static int spawnY;
    public static boolean hitFlashActive;
    public static int hitFlashX;
    public static int hitFlashY;
    public static boolean quakeActive;
    public static int quakeX;
    public static int quakeY;
    public static boolean smokeActive;
    public static int smokeX;
    public static int smokeY;
    public static boolean fireActive;
    public static int fireX;
    public static int fireY;
    /**
     * Projectiles that update advances, paint draws and triggerMarker searches by kind.
     * startMatch replaces it with a new empty Vector.
     */
    public static Vector markers = new Vector();
    public static AnimatedSprite healthBarSprite;
    public static Image itemImg;
    public static Image manImg;
    public static Image maskImg;
    public static DataTable world;
    public static Image hongTamImage;
    public static PlayerRoster session;
    public static Camera camera;
    public static ChatBox shots;
    public static Vector overlays;
    public static EffectList effects;
    public static CountdownTimer clock;
    /**
     * Reset to 3 by startMatch. The main menu offers the RemoveSlotCommand entry only while it is
     * above zero, and other classes change it through getActionPoints and setActionPoints.
     */
    private int actionPoints;
    /**
     * Y of the amount line under statusMessage. showMatchResult puts it at mid-screen, and update
     * moves it up one pixel per frame while messageVisible is set.
     */
    private int messageY = -100;
    private boolean messageVisible;
    private int messageAmount;
    private boolean menuOpen;
    /**
     * Index into the local player's itemSlots for the item grid. It is static, so it keeps its
     * value from one match to the next.
     */
    private static int selectedIndex;
    public static byte localPlayerIndex;
    /**
     * Chat and score lines in the form "name: text". Only the head is drawn, for messageDuration
     * frames each.
     */
    private Vector messageQueue = new Vector();
    /**
     * Frames left for the head of messageQueue; 0 means nothing is being timed.
     */
    private int messageTimer;
    private int messageDuration = 40;
    /**
     * Snow effect chosen by startMatch from Backdrop.mode. It is null when the map has none, and
     * every use checks for that.
     */
    private SnowEffect cannonEffect;
    /**
     * Cooldown in frames after a chat send. While it is above zero, a send only clears the input.
     */
    private int statusTimer = 0;
    /**
     * Set by tapping the chat icon, so that the chat branch of handleInput sends as soon as the
     * input holds text.
     */
    private boolean sendRequested;
    /**
     * Counts frames while floatingTexts is non-empty; on every 10th frame one more floater is
     * marked ready.
     */
    private int blinkTimer;
    public static boolean inMatch;
    public static int menuStep;
    private Image iconMenuImage;
    private Image iconCamImage;
    private Image windImage;
    private Image wind2Image;
    private static Image arrowImage;
    private Image keypadBtnImage;
    private Image keypadBtn2Image;
    private Image fireBtn1Image;
    private Image fireBtn2Image;
    private Image arrowBtnImage;
    /**
     * Set by setWind from the aim vector and shown in the wind gauge.
     */
    private static int windAngle;
    private static int windStrength;
    /**
     * Screen positions of the touch controls. They are computed once in the constructor from the
     * image sizes and used by both handleInput and paint.
     */
    private static int keypadX;
    private static int keypadY;
    private static int leftBtnX;
    private static int leftBtnY;
    private static int rightBtnX;
    private static int rightBtnY;
    private static int upBtnX;
    private static int upBtnY;
    private static int downBtnX;
    private static int downBtnY;
    private static int fireBtnX;
    private static int fireBtnY;
    public static Image[] guiImages;
    public static Image lock2Image;
    public static Image lockImage;
    public static Image[] msgImages;
    public static Image logoGameImage;
    public static Image logoImage;
    public static Image quanhamImage;
    public static Image menuBgImage;
    public static Image statImage;
    public static Image trsImage;
    public static Image iconImage;
    private static Image angleImage;
    public static Image chatImage;
    public static Image transparentImage;
    public static Image arrowMenuImage;
    public static int aimX;
    public static int aimY;
    public static boolean isReplay;
    /**
     * Wraps to 0 after passing 10000. paint uses it to blink the red border.
     */
    public static int frameTick;
    public static boolean showOverlay;
    /**
     * Set for the local player by onVisibilityChanged. paint then covers the map with white,
     * although markers, players and effects are still drawn over it.
     */
    public static boolean blinded;
    public Vector floatingTexts = new Vector();
    /**
     * Non-empty while a turn or result prompt is shown, and handleInput then treats a tap or a
     * confirm key as leaving the match. It must never be null, since it is compared with equals.
     */
    public static String statusMessage;
    /**
     * Toggled by the keypad button. When false, the arrow and fire buttons are neither drawn nor
     * hit-tested.
     */
    private boolean controlsVisible = true;
    /**
     * Inset of the wind arc. It counts up to 6, then down to -1, then up again, with the direction
     * held in windAnimDown and changed in paint.
     */
    private int pulse;
    private boolean windAnimDown;
    /**
     * One entry per item slot. On mapType 7 a slot whose entry is 0 cannot be used, and the table
     * is passed to the item grid.
     */
    public static byte[] itemUsable;
    
    /**
     * Drops the per-match objects so they can be collected. effects, markers and the player arrays
     * are left as they are.
     */
    public static void releaseRefs() {
        if (GameState.session != null) {
            GameState.session = null;
        }
        if (GameState.camera != null) {
            GameState.camera = null;
        }
        if (GameState.shots != null) {
            GameState.shots = null;
        }
        if (GameState.overlays != null) {
            GameState.overlays = null;
        }
        if (GameState.clock != null) {
            GameState.clock = null;
        }
    }
    
    /**
     * Empties DataTable.entries, the sprite list that paint draws, then asks the runtime to collect
     * garbage.
     */
    public static void releaseMemory() {
        DataTable.entries.removeAllElements();
        System.gc();
    }
    
    /**
     * Any load failure is caught and ignored, but the layout code below still needs
     * keypadBtnImage, arrowBtnImage and fireBtn1Image to be present.
     */
    public GameState() {
        try {
            this.iconMenuImage = Image.createImage("/iconmenu.png");
            this.iconCamImage = Image.createImage("/iconcam.png");
            this.windImage = Image.createImage("/wind.png");
            this.wind2Image = Image.createImage("/wind2.png");
            GameState.arrowImage = Image.createImage("/arrow.png");
            this.keypadBtnImage = Image.createImage("/gui/keypad_btn.png");
            this.keypadBtn2Image = Image.createImage("/gui/keypad_btn2.png");
            this.fireBtn1Image = Image.createImage("/gui/fire_btn1.png");
            this.fireBtn2Image = Image.createImage("/gui/fire_btn2.png");
            this.arrowBtnImage = Image.createImage("/gui/arrow_btn1.png");
        }
        catch (Exception ex) {}
        // On-screen keypad: arrow buttons around a centre point, fire button on the right
        GameState.keypadX = GameCanvas.screenWidth - 5 - this.keypadBtnImage.getWidth();
        GameState.keypadY = GameCanvas.screenHeight - 5 - this.keypadBtnImage.getHeight();
        // crossX and crossY are the centre of the arrow cross; the arrows are drawn rotated, so the image's
        // width and height swap roles. Example: a 240x320 screen, a 30-pixel-high keypad image and
        // a 20x10 arrow image give crossX = 40 and crossY = 245, so left is at (10, 240), right at (50,
        // 240), up at (35, 215) and down at (35, 255).
        final int crossX = 15 + this.arrowBtnImage.getWidth() + this.arrowBtnImage.getHeight() / 2;
        final int crossY = GameCanvas.screenHeight - 20 - this.keypadBtnImage.getHeight() - this.arrowBtnImage.getWidth() - this.arrowBtnImage.getHeight() / 2;
        GameState.leftBtnX = crossX - 5 - this.arrowBtnImage.getHeight() / 2 - this.arrowBtnImage.getWidth();
        GameState.leftBtnY = crossY - this.arrowBtnImage.getHeight() / 2;
        GameState.rightBtnX = crossX + 5 + this.arrowBtnImage.getHeight() / 2;
        GameState.rightBtnY = GameState.leftBtnY;
        GameState.upBtnX = crossX - this.arrowBtnImage.getHeight() / 2;
        GameState.upBtnY = crossY - 5 - this.arrowBtnImage.getHeight() / 2 - this.arrowBtnImage.getWidth();
        GameState.downBtnX = GameState.upBtnX;
        GameState.downBtnY = crossY + 5 + this.arrowBtnImage.getHeight() / 2;
        // The fire button sits 10 pixels from the right edge and is centred on the cross row crossY
        // using half its width.
        GameState.fireBtnX = GameCanvas.screenWidth - 10 - this.fireBtn1Image.getWidth();
        GameState.fireBtnY = crossY - this.fireBtn1Image.getWidth() / 2;
    }
    
    /**
     * duration goes to the countdown clock and the three arrays go to initPlayers; teamPoint only feeds a
     * diagnostic string. PlayerRoster.slotCount must already be set, because every per-player
     * array is sized from it.
     */
    public final void startMatch(final byte duration, final short[] startX, final short[] startY, final int[] hp, final int teamPoint) {
        GameState.showOverlay = false;
        this.messageVisible = false;
        GameState.statusMessage = "";
        // These resets clear any prompt or amount line left from the previous match.
        this.actionPoints = 3;
        GameState.inMatch = true;
        if (GameState.gameMode != 2) {
            GameState.world.reset();
        }
        else {
            Backdrop.reset();
        }
        // The roster arrays are created fresh for each match and hold only nulls until initPlayers
        // fills them below.
        GameState.session = new PlayerRoster();
        PlayerRoster.players = new Gunner[PlayerRoster.slotCount];
        PlayerRoster.turnOrder = new int[PlayerRoster.slotCount];
        PlayerRoster.playerX = new short[PlayerRoster.slotCount];
        PlayerRoster.playerY = new short[PlayerRoster.slotCount];
        new StringBuffer("Max players: ").append(PlayerRoster.slotCount);
        Gunner.isActionLocked = false;
        // Every per-match object is recreated here; update and paint depend on all of them
        // being non-null.
        GameState.shots = new ChatBox();
        GameState.overlays = new Vector();
        GameState.effects = new EffectList();
        GameState.markers = new Vector();
        GameState.clock = new CountdownTimer();
        if (teamPoint != 0) {
            new StringBuffer("[eo] ").append(teamPoint).append(Strings.debugSuffix());
        }
        GameState.camera = new Camera();
        GameState.clock.setDuration(duration);
        this.cannonEffect = null;
        // Backdrop.mode 2 gets snow with init(0). Mode 10 gets init(1) with a spawnOffset chosen by
        // mapType, and other map types keep the effect's default level.
        if (GameState.gameMode != 2) {
            if (Backdrop.mode == 2) {
                (this.cannonEffect = new SnowEffect()).init(0);
            }
            if (Backdrop.mode == 10) {
                this.cannonEffect = new SnowEffect();
                if (GameState.world.mapType == 34) {
                    this.cannonEffect.spawnOffset = 35;
                }
                if (GameState.world.mapType == 35) {
                    this.cannonEffect.spawnOffset = 30;
                }
                if (GameState.world.mapType == 38) {
                    this.cannonEffect.spawnOffset = 80;
                }
                if (GameState.world.mapType == 39) {
                    this.cannonEffect.spawnOffset = 0;
                }
                this.cannonEffect.init(1);
            }
        }
        // The camera starts on the local player once the roster is filled.
        GameState.session.initPlayers(startX, startY, hp);
        GameState.camera.focusPlayer(GameState.localPlayerIndex);
        GameState.blinded = false;
        // Checks ids restart at 200 for each match.
        Checks.nextId = 200;
    }
    
    /**
     * Takes one of three branches based on camera and chat state. With Camera.mode 0, keys and
     * screen edges pan a free camera. Otherwise an empty chat input means game controls and the
     * item grid, and a non-empty one means chat editing. Touch buttons are first turned into
     * GameCanvas.keyPressFlags, indexed like a phone keypad (2 up, 4 left, 6 right, 8 down, 5 fire), so
     * later code sees them as held keys.
     */
    @Override
    public final void handleInput() {
        if (PlayerRoster.isLocalTurn() || GameState.isReplay) {
            // A held pointer drives the buttons. A tap frame clears the five button flags, so
            // directions set while holding do not stay latched.
            if (!GameCanvas.pointerTapped) {
                if (!GameCanvas.popupMenu.active && GameCanvas.hasPointerEvents && GameCanvas.pointerDown) {
                    // While held, the 20x20 toggle flips at most every third frame, so a long
                    // press does not flip it on every frame.
                    if (GameCanvas.pointerInRect(GameState.keypadX, GameState.keypadY, 20, 20) && GameCanvas.frameCounter % 3 == 0) {
                        GameState.instance.controlsVisible = !GameState.instance.controlsVisible;
                    }
                    else if (GameState.instance.controlsVisible) {
                        // Each arrow's hit box is 30x30 and starts 5 pixels up and left of the
                        // image.
                        if (GameCanvas.pointerInRect(GameState.leftBtnX - 5, GameState.leftBtnY - 5, 30, 30)) {
                            GameCanvas.keyPressFlags[4] = true;
                        }
                        else if (GameCanvas.pointerInRect(GameState.rightBtnX - 5, GameState.rightBtnY - 5, 30, 30)) {
                            GameCanvas.keyPressFlags[6] = true;
                        }
                        else if (GameCanvas.pointerInRect(GameState.upBtnX - 5, GameState.upBtnY - 5, 30, 30)) {
                            GameCanvas.keyPressFlags[2] = true;
                        }
                        else if (GameCanvas.pointerInRect(GameState.downBtnX - 5, GameState.downBtnY - 5, 30, 30)) {
                            GameCanvas.keyPressFlags[8] = true;
                        }
                        else if (GameCanvas.pointerInRect(GameState.fireBtnX, GameState.fireBtnY, 50, 50)) {
                            GameCanvas.keyPressFlags[5] = true;
                        }
                        else if (GameCanvas.pointerInRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - 2 * BaseScreen.commandBarHeight) && Camera.mode == 1 && !GameCanvas.pointerInRect(0, 0, 100, 50) && !GameCanvas.pointerInRect(GameCanvas.screenWidth - 50, 0, 50, 50)) {
                            final Gunner playerData = PlayerRoster.players[GameState.localPlayerIndex];
                            // Facing becomes 0 when the pointer is at or left of the player's
                            // screen x (posX minus Camera.offsetX), otherwise 2.
                            playerData.facing = ((GameCanvas.pointerX <= playerData.posX - Camera.offsetX) ? 0 : 2);
                            // The arguments are the world-space offset from the player to the
                            // pointer, with y flipped so that up is positive.
                            playerData.angle = GameUtil.atan2(-(playerData.posX - GameCanvas.pointerX - Camera.offsetX), playerData.posY - GameCanvas.pointerY - Camera.offsetY);
                            // When facing is 2, angles above 270 wrap below zero (350 becomes -10)
                            // and are then raised to the gun's limit. When facing is 0, angles are
                            // capped at 180 minus the limit. With a limit of 20, 350 becomes 20
                            // and 170 becomes 160.
                            if (playerData.facing == 2) {
                                if (playerData.angle > 270) {
                                    playerData.angle -= 360;
                                }
                                if (playerData.angle < Gunner.angleLimits[playerData.gunType]) {
                                    playerData.angle = Gunner.angleLimits[playerData.gunType];
                                }
                            }
                            if (playerData.facing == 0 && playerData.angle > 180 - Gunner.angleLimits[playerData.gunType]) {
                                playerData.angle = 180 - Gunner.angleLimits[playerData.gunType];
                            }
                            playerData.updateFacing();
                        }
                    }
                }
            }
            else {
                GameCanvas.keyPressFlags[2] = false;
                GameCanvas.keyPressFlags[4] = false;
                GameCanvas.keyPressFlags[6] = false;
                GameCanvas.keyPressFlags[8] = false;
                GameCanvas.keyPressFlags[5] = false;
            }
        }
        // Runs whatever the turn: a tap on the top-left corner while the item grid is open swaps
        // the grid for the main menu.
        if (GameCanvas.pointerTapped && this.menuOpen && GameCanvas.pointerInRect(0, 0, 50, 50)) {
            this.menuOpen = false;
            this.openMainMenu();
        }
        if (Camera.mode != 0) {
            if (RoomScene.chatPanel.getText().equals("")) {
                // While a prompt is shown, a tap above the bottom bar or the keys 5, 12 or 13
                // leave the match through resetSession, and no other input is read in this call.
                if ((GameCanvas.hasPointerEvents && !GameState.statusMessage.equals("") && GameCanvas.pointerInRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - BaseScreen.commandBarHeight)) || (!GameState.statusMessage.equals("") && (GameCanvas.keyDownFlags[5] || GameCanvas.keyDownFlags[12] || GameCanvas.keyDownFlags[13]))) {
                    resetSession();
                    BaseScreen.endFrame();
                    return;
                }
                if (this.menuOpen) {
                    // Up and down move one grid row of 4 and stop at the ends; left and right move
                    // one cell and wrap. With 8 slots, 2 up gives 0, 6 down gives 7, 0 left gives
                    // 7, and 7 right gives 0.
                    final int length = PlayerRoster.players[GameState.localPlayerIndex].itemSlots.length;
                    if (GameCanvas.keyDownFlags[2]) {
                        selectedIndex -= 4;
                        if (GameState.selectedIndex < 0) {
                            GameState.selectedIndex = 0;
                        }
                        BaseScreen.endFrame();
                    }
                    if (GameCanvas.keyDownFlags[8]) {
                        selectedIndex += 4;
                        if (GameState.selectedIndex > length - 1) {
                            GameState.selectedIndex = length - 1;
                        }
                        BaseScreen.endFrame();
                    }
                    if (GameCanvas.keyDownFlags[4]) {
                        --selectedIndex;
                        if (GameState.selectedIndex < 0) {
                            GameState.selectedIndex = length - 1;
                        }
                        BaseScreen.endFrame();
                    }
                    if (GameCanvas.keyDownFlags[6]) {
                        ++selectedIndex;
                        if (GameState.selectedIndex > length - 1) {
                            GameState.selectedIndex = 0;
                        }
                        BaseScreen.endFrame();
                    }
                    if (GameCanvas.keyDownFlags[5] || GameCanvas.keyDownFlags[12]) {
                        final int[] itemSlots = PlayerRoster.players[GameState.localPlayerIndex].itemSlots;
                        for (int i = 0; i < itemSlots.length; ++i) {
                            new StringBuffer("[eo] item list= ").append(itemSlots[i]);
                        }
                        // In replay mode the item is always used, with true as the second
                        // argument. A slot value of 0 also gives player 0 thirty hit points, and
                        // the grid then closes.
                        if (GameState.isReplay) {
                            BaseScreen.endFrame();
                            PlayerRoster.players[GameState.localPlayerIndex].useItem(itemSlots[GameState.selectedIndex], true, GameState.selectedIndex);
                            if (itemSlots[GameState.selectedIndex] == 0) {
                                PlayerRoster.players[0].hp += 30;
                            }
                            this.menuOpen = false;
                            return;
                        }
                        // Otherwise the item is used only on the local turn, only when no item is
                        // already pending (itemId -1), and only when the slot value is not
                        // negative. If any check fails, the grid stays open.
                        if (PlayerRoster.players[GameState.localPlayerIndex].itemId == -1 && itemSlots[GameState.selectedIndex] >= 0 && itemSlots[GameState.selectedIndex] != PlayerRoster.players[GameState.localPlayerIndex].itemId && PlayerRoster.isLocalTurn()) {
                            // On mapType 7 the slot must also be marked usable in itemUsable.
                            if (RoomScene.mapType != 7 || GameState.itemUsable[GameState.selectedIndex] != 0) {
                                PlayerRoster.players[GameState.localPlayerIndex].useItem(itemSlots[GameState.selectedIndex], false, GameState.selectedIndex);
                                this.menuOpen = false;
                            }
                        }
                        BaseScreen.endFrame();
                    }
                    if (GameCanvas.pointerTapped) {
                        // The grid starts 80 pixels left of and 33 pixels above the screen centre.
                        // A tap at 95 right and 50 down from that corner lands on row 1, column 2,
                        // so index 6. Tapping the already selected cell instead sets the confirm
                        // flag, after this call's confirm check has already run.
                        final int gridX = GameCanvas.centerX - 80;
                        final int gridY = GameCanvas.centerY - 33;
                        if (GameCanvas.pointerInRect(gridX, gridY, 170, 90)) {
                            // Item grid has 4 cells of 40 pixels per row
                            final int cell;
                            if ((cell = (GameCanvas.pointerY - gridY) / 40 * 4 + (GameCanvas.pointerX - gridX) / 40) != GameState.selectedIndex) {
                                GameState.selectedIndex = cell;
                            }
                            else {
                                GameCanvas.keyDownFlags[5] = true;
                            }
                            // The 170x90 tap area allows column 4 and row 2, which give indices up
                            // to 12, so the result is clamped to 7.
                            if (GameState.selectedIndex < 0) {
                                GameState.selectedIndex = 0;
                            }
                            if (GameState.selectedIndex > 7) {
                                GameState.selectedIndex = 7;
                            }
                        }
                    }
                    // Key 13 closes the grid without using an item.
                    if (GameCanvas.keyDownFlags[13]) {
                        this.menuOpen = false;
                        BaseScreen.endFrame();
                    }
                }
                else {
                    // With the grid closed, key 12 or a tap on the top-left 50x50 opens the main
                    // menu, and the next 50x50 to the right opens chat.
                    if (GameCanvas.keyDownFlags[12]) {
                        this.openMainMenu();
                        BaseScreen.endFrame();
                        return;
                    }
                    if (GameCanvas.pointerTapped) {
                        if (GameCanvas.pointerInRect(0, 0, 50, 50)) {
                            this.openMainMenu();
                            return;
                        }
                        if (GameCanvas.pointerInRect(50, 0, 50, 50)) {
                            this.sendRequested = true;
                            RoomScene.chatPanel.open();
                            return;
                        }
                    }
                    // Key 13 or a tap on the top-right 50x50 switches to the free camera, mode 0.
                    if (GameCanvas.keyDownFlags[13]) {
                        Camera.mode = 0;
                        BaseScreen.endFrame();
                    }
                    if (GameCanvas.hasPointerEvents && GameCanvas.pointerTapped && GameCanvas.pointerInRect(GameCanvas.screenWidth - 50, 0, 50, 50)) {
                        Camera.mode = 0;
                        BaseScreen.endFrame();
                    }
                    // Only in mode 1 does the local player read its movement and fire keys.
                    if (Camera.mode == 1) {
                        PlayerRoster.players[GameState.localPlayerIndex].handleInput();
                    }
                }
            }
            else {
                // A send passes the text to Game, shows it locally under the local id, and
                // starts a cooldown equal to the head message's remaining frames. With an empty
                // queue, addMessage sets the timer to 40, so the cooldown is 40 frames.
                if (GameCanvas.keyDownFlags[5] || GameCanvas.keyDownFlags[12] || this.sendRequested) {
                    this.sendRequested = false;
                    if (this.statusTimer == 0) {
                        final String text = RoomScene.chatPanel.getText();
                        Game.getInstance().sendNickname(text);
                        RoomScene.chatPanel.setText("");
                        this.addMessage(TerrainMidlet.player.slotId, text);
                        this.statusTimer = this.messageTimer;
                    }
                    else {
                        RoomScene.chatPanel.setText("");
                    }
                    BaseScreen.endFrame();
                }
                // Key 13 closes the chat input and ends input handling for this call.
                if (GameCanvas.keyDownFlags[13]) {
                    RoomScene.chatPanel.close();
                    BaseScreen.endFrame();
                    return;
                }
            }
        }
        else {
            // In the free camera, direction keys (unless BaseScreen.locked) and held touches near the
            // middle of each screen edge set a 20-pixel pan. The left and right touch boxes are
            // 50x50; the top and bottom ones are 60x60.
            if (!BaseScreen.locked) {
                if (GameCanvas.keyPressFlags[2]) {
                    Camera.panY = -20;
                }
                if (GameCanvas.keyPressFlags[8]) {
                    Camera.panY = 20;
                }
                if (GameCanvas.keyPressFlags[4]) {
                    Camera.panX = -20;
                }
                if (GameCanvas.keyPressFlags[6]) {
                    Camera.panX = 20;
                }
            }
            if (GameCanvas.hasPointerEvents && GameCanvas.pointerDown) {
                if (GameCanvas.pointerInRect(0, GameCanvas.screenHeight / 2 - 25, 50, 50)) {
                    Camera.panX = -20;
                }
                if (GameCanvas.pointerInRect(GameCanvas.screenWidth - 50, GameCanvas.screenHeight / 2 - 25, 50, 50)) {
                    Camera.panX = 20;
                }
                if (GameCanvas.pointerInRect(GameCanvas.screenWidth / 2 - 30, 0, 60, 60)) {
                    Camera.panY = -20;
                }
                if (GameCanvas.pointerInRect(GameCanvas.screenWidth / 2 - 30, GameCanvas.screenHeight - 60, 60, 60)) {
                    Camera.panY = 20;
                }
            }
            // Keys 5, 12 or 13 bring the camera back to play: to the first in-flight shot when
            // there is one, otherwise to the current player.
            if (GameCanvas.keyDownFlags[5] || GameCanvas.keyDownFlags[12] || GameCanvas.keyDownFlags[13]) {
                if (ChatBox.shotsInFlight && !GameState.shots.items.isEmpty()) {
                    GameState.camera.focusShot((Checks) GameState.shots.items.elementAt(0));
                }
                else {
                    GameState.camera.focusPlayer(PlayerRoster.currentPlayer);
                }
                BaseScreen.endFrame();
            }
            // The top-right camera icon does the same, but only if the camera is still in mode 0
            // after the keys above.
            if (GameCanvas.hasPointerEvents && GameCanvas.pointerTapped && GameCanvas.pointerInRect(GameCanvas.screenWidth - 50, 0, 50, 50)) {
                if (Camera.mode == 0) {
                    if (ChatBox.shotsInFlight && !GameState.shots.items.isEmpty()) {
                        GameState.camera.focusShot((Checks) GameState.shots.items.elementAt(0));
                    }
                    else {
                        GameState.camera.focusPlayer(PlayerRoster.currentPlayer);
                    }
                }
                BaseScreen.endFrame();
                return;
            }
        }
    }
    
    /**
     * Builds the popup on every open, so the conditional entries reflect the state at that moment.
     * LobbyTask appears only on the local turn, and ResetStatsAction only when the current player
     * is also special and not disarmed. RemoveSlotCommand appears only on the local turn, outside
     * replay, with no shots in flight, with isBlocked set and with actionPoints above zero.
     */
    private void openMainMenu() {
        final Vector<MenuItem> list = new Vector<MenuItem>();
        list.addElement(new MenuItem(Strings.getLabelItem1(), new GameMenuAction()));
        list.addElement(new MenuItem("L\u1ef0C MAX", new ArmyRaiseTask()));
        list.addElement(new MenuItem("V9 MENU", new BuildOptionsMenuAction()));
        if (PlayerRoster.isLocalTurn()) {
            list.addElement(new MenuItem(Strings.getLabelItem2(), new LobbyTask(this)));
        }
        if (PlayerRoster.isLocalTurn() && PlayerRoster.getCurrentPlayer().isSpecial && !PlayerRoster.getCurrentPlayer().isDisarmed) {
            list.addElement(new MenuItem(Strings.getLabelItem3(), new ResetStatsAction()));
        }
        list.addElement(new MenuItem(Strings.getLabelItem4(), new ToggleFlagTask()));
        list.addElement(new MenuItem(Strings.getLabelItem5(), new NoopTaskA()));
        list.addElement(new MenuItem(Strings.getLabelItem6(), new ApplyConfigAction(this)));
        if (PlayerRoster.isLocalTurn() && !GameState.isReplay && !ChatBox.shotsInFlight && PlayerRoster.players[GameState.localPlayerIndex].isBlocked && this.actionPoints > 0) {
            list.addElement(new MenuItem(Strings.getLabelItem7(), new RemoveSlotCommand(this)));
        }
        list.addElement(new MenuItem(Strings.getLabelItem8(), new ExitPromptCommand()));
        GameCanvas.popupMenu.show(list);
    }
    
    /**
     * Stores the projectile, then blocks in endTurn.
     */
    public static void addMarker(final Projectile element) {
        GameState.markers.addElement(element);
        endTurn();
    }
    
    /**
     * Starts the first marker whose kind equals n and spawns type 57 at its cell. endTurn is
     * called only when no marker matches, so a match returns without the clock bonus or the wait.
     */
    public static void triggerMarker(final int n) {
        for (int i = 0; i < GameState.markers.size(); ++i) {
            final Projectile projectile = (Projectile)GameState.markers.elementAt(i);
            if (projectile.kind == n) {
                projectile.moving = true;
                DataTable.spawn(projectile.column, projectile.row, (byte)57);
                return;
            }
        }
        endTurn();
    }
    
    /**
     * Adds 2 seconds to the countdown and asks GameCanvas to resync. When this scene is active, it then
     * parks the calling thread on PacketDispatcher.lock until another thread notifies it, as resetSession
     * does. An interrupt ends the wait with no error.
     */
    public static void endTurn() {
        ((CountdownTimer)GameState.clock).seconds += 2;
        GameCanvas.syncCounter = 0;
        GameCanvas.syncPending = true;
        if (GameCanvas.sceneManager == GameState.instance) {
            synchronized (PacketDispatcher.lock) {
                try {
                    PacketDispatcher.lock.wait();
                }
                catch (InterruptedException ex) {}
            }
        }
    }
    
    /**
     * Empties every player slot, shows the room scene again, then wakes one thread waiting in
     * endTurn.
     */
    private static void resetSession() {
        for (int i = 0; i < PlayerRoster.slotCount; ++i) {
            if (PlayerRoster.players[i] != null) {
                PlayerRoster.players[i] = null;
            }
        }
        RoomScene.instance.onShow();
        synchronized (PacketDispatcher.lock) {
            PacketDispatcher.lock.notify();
        }
    }
    
    /**
     * Advances one frame in a fixed order: tutorial step, particles, chat and message timers,
     * camera, chat box, map, players, the send check, effects, snow, markers, overlays and clock,
     * then the turn message and floaters.
     */
    @Override
    public final void update() {
        if (GameState.isReplay) {
            // Tutorial: show the next hint once the current step's condition is met
            switch (GameState.menuStep) {
                // Each step sets menuStep to -1 once its condition holds, so its notice is shown
                // once and the check stops.
                case 0: {
                    if (!PlayerRoster.players[0].inAir) {
                        GameState.menuStep = -1;
                        GameCanvas.showNotice(Strings.getNotice0(), new ShowPlayersAction());
                        break;
                    }
                    break;
                }
                case 1: {
                    // More than 20 moves ends step 1. The left and right flags are cleared so held
                    // touch directions do not keep moving the player.
                    if (PlayerRoster.players[0].moveCount > 20) {
                        GameState.menuStep = -1;
                        GameCanvas.keyPressFlags[4] = false;
                        GameCanvas.keyPressFlags[6] = false;
                        GameCanvas.showNotice(Strings.getNotice1(), new OpenScreenCommand());
                        break;
                    }
                    break;
                }
                case 2: {
                    if (PlayerRoster.players[1].posY > 514) {
                        GameState.menuStep = -1;
                        GameCanvas.showNotice(Strings.getNotice2(), new StateSwitchAction());
                        break;
                    }
                    break;
                }
                case 3: {
                    // Step 3 ends when the local player has exactly 100 hit points or when either
                    // player's y passes DataTable.threshold.
                    if (PlayerRoster.players[GameState.localPlayerIndex].hp == 100 || PlayerRoster.players[1].posY > DataTable.threshold || PlayerRoster.players[GameState.localPlayerIndex].posY > DataTable.threshold) {
                        GameState.menuStep = -1;
                        GameCanvas.showNotice(Strings.getNotice3(), new ResetGameCommand());
                        break;
                    }
                    break;
                }
            }
        }
        // Particles are updated for every slot before the players themselves are updated further
        // down.
        for (int i = 0; i < PlayerRoster.players.length; ++i) {
            if (PlayerRoster.players[i] != null) {
                PlayerRoster.players[i].updateParticles();
            }
        }
        if (this.statusTimer > 0) {
            --this.statusTimer;
        }
        RoomScene.chatPanel.update();
        // The head message is dropped when its timer runs out, and the next one starts a full
        // period. Two queued messages with a duration of 40 show for 40 frames each, after which
        // the timer stays 0 until addMessage runs.
        if (this.messageTimer > 0 && --this.messageTimer == 0) {
            if (this.messageQueue.size() > 0) {
                this.messageQueue.removeElementAt(0);
            }
            if (this.messageQueue.size() > 0) {
                this.messageTimer = this.messageDuration;
            }
        }
        GameState.camera.update();
        GameState.shots.update();
        DataTable.update();
        // turnOrder is rebuilt from the start with the indices of active players, and entries past
        // the count visibleCount are left over from earlier frames. anyInAir records whether any player still needs
        // updating outside state 5.
        byte visibleCount = 0;
        boolean anyInAir = false;
        for (int i = 0; i < PlayerRoster.players.length; ++i) {
            final Gunner playerData;
            if ((playerData = PlayerRoster.players[i]) != null) {
                playerData.update();
                if (playerData.isVisible) {
                    PlayerRoster.turnOrder[visibleCount++] = i;
                }
                if (playerData.inAir && playerData.state != 5) {
                    anyInAir = true;
                }
            }
        }
        // Every second frame, reserveCount runs from 1 to 10. reserveIndex rises while the count
        // is at most 5 and falls after that, and both reset when the count reaches 10. Traced, the
        // index goes 1 to 6, then 5 down to 2, then back to 1, and repeats.
        if (GameCanvas.frameCounter % 2 == 0) {
            if (++PlayerRoster.reserveCount == 10) {
                final int n2 = PlayerRoster.reserveCount = 0;
                PlayerRoster.reserveIndex = n2;
            }
            if (PlayerRoster.reserveCount <= 5) {
                PlayerRoster.reserveIndex = PlayerRoster.reserveIndex + 1;
            }
            else {
                PlayerRoster.reserveIndex = PlayerRoster.reserveIndex - 1;
            }
        }
        // The pending start is sent only once no player is still settling, and the firing flags
        // are then cleared for the next shot.
        if (ChatBox.pendingSend && !anyInAir) {
            Game.getInstance().sendStart();
            PlayerRoster.getCurrentPlayer().hasFired = false;
            Gunner.isFiring = false;
            ChatBox.pendingSend = false;
        }
        GameState.effects.update();
        if (this.cannonEffect != null) {
            this.cannonEffect.update();
        }
        for (int j = 0; j < GameState.markers.size(); ++j) {
            final Projectile projectile;
            if ((projectile = (Projectile)GameState.markers.elementAt(j)) != null) {
                projectile.advance();
            }
        }
        for (int k = 0; k < GameState.overlays.size(); ++k) {
            ((Effect)GameState.overlays.elementAt(k)).update();
        }
        GameState.clock.tick();
        // Wrapping keeps frameTick small; paint only uses it for blinking.
        if (++GameState.frameTick > 10000) {
            GameState.frameTick = 0;
        }
        // The amount line rises one pixel per frame and hides below y 50, resetting for next time.
        // Started by showMatchResult on a 320-pixel screen, it begins at 160 and hides after 111 frames.
        if (this.messageVisible && --this.messageY < 50) {
            this.messageVisible = false;
            this.messageY = GameCanvas.screenHeight / 2 - 15;
        }
        // One floater becomes ready every 10 frames, so floaters added together start one after
        // another. blinkTimer only counts while the list is non-empty.
        if (this.floatingTexts.size() != 0 && ++this.blinkTimer == 10) {
            for (int l = 0; l < this.floatingTexts.size(); ++l) {
                final Floater floater;
                if (!(floater = (Floater)this.floatingTexts.elementAt(l)).ready) {
                    floater.ready = true;
                    break;
                }
            }
            this.blinkTimer = 0;
        }
        // Floaters are updated but never removed here.
        for (int n3 = 0; n3 < this.floatingTexts.size(); ++n3) {
            ((Floater)this.floatingTexts.elementAt(n3)).update();
        }
    }
    
    /**
     * Looks for slotId among the first 8 room slots, so RoomScene.instance.slots must hold at
     * least 8 entries. A positive bonus gives " +bonus"; anything else gives " -" followed by the negated
     * value, so -15 gives " -15" and 0 gives " -0". Nothing is queued when no match is running.
     */
    public final void showScoreDelta(final int bonus, final int slotId) {
        for (int i = 0; i < 8; ++i) {
            if (((PlayerProfile)RoomScene.instance.slots.elementAt(i)).slotId == slotId) {
                if (PlayerRoster.players != null) {
                    if (bonus > 0) {
                        this.addMessage(slotId, " +" + bonus + Strings.getUnit());
                        return;
                    }
                    this.addMessage(slotId, " -" + (-bonus) + Strings.getUnit());
                }
                return;
            }
        }
    }
    
    /**
     * Clears queued messages, shows messageAmount rising from mid-screen, and pauses the clock. A
     * result of 0 only sets the start prompt and clears isBlocked for every player.
     */
    public final void showMatchResult(final byte result, final int moneyBonus) {
        this.messageQueue.removeAllElements();
        this.messageAmount = moneyBonus;
        this.messageY = GameCanvas.screenHeight / 2;
        this.messageVisible = true;
        GameState.clock.pause();
        if (result != 0) {
            if (PlayerRoster.players[GameState.localPlayerIndex] != null) {
                // For result of 1, b2 ends equal to isFriendly; for any other non-zero result it ends
                // opposite. So the loop below runs only for result of 1, and then every player loses
                // isBlocked and every living friendly player starts dying. Inside the loop result is
                // never 0, so the second startDying branch is not reached.
                boolean b2 = true;
                if (result == 1) {
                    GameState.statusMessage = Strings.defeatText();
                    if (!PlayerRoster.players[GameState.localPlayerIndex].isFriendly) {
                        b2 = false;
                    }
                }
                else {
                    GameState.statusMessage = Strings.victoryText();
                    if (PlayerRoster.players[GameState.localPlayerIndex].isFriendly) {
                        b2 = false;
                    }
                }
                if (b2 == PlayerRoster.players[GameState.localPlayerIndex].isFriendly) {
                    for (int i = 0; i < PlayerRoster.players.length; ++i) {
                        if (PlayerRoster.players[i] != null) {
                            PlayerRoster.players[i].isBlocked = false;
                            if (PlayerRoster.players[i].hp > 0) {
                                if (PlayerRoster.players[i].isFriendly && result != 0) {
                                    PlayerRoster.players[i].startDying();
                                }
                                else if (!PlayerRoster.players[i].isFriendly && result == 0) {
                                    PlayerRoster.players[i].startDying();
                                }
                            }
                        }
                    }
                }
            }
        }
        else {
            GameState.statusMessage = Strings.tieText();
            for (int j = 0; j < PlayerRoster.players.length; ++j) {
                if (PlayerRoster.players[j] != null) {
                    PlayerRoster.players[j].isBlocked = false;
                }
            }
        }
    }
    
    /**
     * Returns seven points as {xs, ys} in a pattern above and around (x, y). For (100, 200) the
     * points are (100,115), (130,130), (70,130), (100,130), (100,165), (110,200) and (90,200).
     */
    public static int[][] buildTrajectory(final int x, final int y) {
        return new int[][] { { x, x + 30, x - 30, x, x, x + 10, x - 10 }, { y - 85, y - 70, y - 70, y - 70, y - 35, y, y } };
    }
    
    /**
     * A status of 1 restores sight and any other value blinds, but blinded changes only for the local
     * player. players[playerIndex] is indexed without a check, so playerIndex must be a valid, filled slot. endTurn
     * always follows.
     */
    public static void onVisibilityChanged(final byte playerIndex, final byte status) {
        if (status == 1) {
            if (playerIndex == GameState.localPlayerIndex) {
                GameState.blinded = false;
            }
        }
        else {
            System.out.println("[eo] " + PlayerRoster.players[playerIndex].name + " CAN NOT SEE");
            if (playerIndex == GameState.localPlayerIndex) {
                GameState.blinded = true;
            }
        }
        endTurn();
    }
    
    /**
     * Clears the shield flag of player playerIndex, moves the camera there, then calls endTurn.
     */
    public static void activatePlayer(final byte playerIndex) {
        PlayerRoster.players[playerIndex].isShielded = false;
        GameState.camera.focusPlayer(playerIndex);
        endTurn();
    }
    
    /**
     * Moves the camera to player playerIndex, then calls endTurn.
     */
    public static void switchPlayer(final byte playerIndex) {
        GameState.camera.focusPlayer(playerIndex);
        endTurn();
    }
    
    /**
     * An enabled of 1 clears isFrozen and any other value sets it; endTurn follows.
     */
    public static void setPlayerEnabled(final byte playerIndex, final byte enabled) {
        PlayerRoster.players[playerIndex].isFrozen = (enabled != 1);
        endTurn();
    }
    
    /**
     * Marks player playerIndex, then calls endTurn.
     */
    public static void markPlayerDone(final byte playerIndex) {
        PlayerRoster.players[playerIndex].isMarked = true;
        endTurn();
    }
    
    /**
     * Draws the world back to front, using Camera.offsetX and offsetY as the view origin:
     * background or flat fill, back snow, map sprites, floaters, tiled overlay, markers, players,
     * effects, chat box, HUD image, overlays, front snow and bursts. It then resets the
     * translation to screen coordinates for the border, clock, wind gauge, menus, bars, touch
     * controls and text. The bursts and shockwave advance here, once per painted frame.
     */
    @Override
    public final void paint(final Graphics graphics) {
        Camera.draw(graphics);
        if (GameState.blinded) {
            graphics.setColor(16777215);
            graphics.fillRect(Camera.offsetX, Camera.offsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        else {
            if (GameState.gameMode != 2) {
                if (DataTable.background != null) {
                    DataTable.background.draw(graphics);
                }
            }
            else {
                graphics.setColor(6483698);
                graphics.fillRect(Camera.offsetX, Camera.offsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
            if (this.cannonEffect != null) {
                this.cannonEffect.paintBack(graphics);
            }
            for (int i = 0; i < DataTable.entries.size(); ++i) {
                final Sprite sprite;
                if ((sprite = (Sprite)DataTable.entries.elementAt(i)) != null) {
                    sprite.draw(graphics);
                }
            }
            for (int j = 0; j < this.floatingTexts.size(); ++j) {
                ((Floater)this.floatingTexts.elementAt(j)).draw(graphics);
            }
            if (GameState.showOverlay) {
                TiledFiller.fillTiled(graphics, Camera.offsetX, Camera.offsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
        }
        for (int k = 0; k < GameState.markers.size(); ++k) {
            final Projectile projectile;
            if ((projectile = (Projectile)GameState.markers.elementAt(k)) != null) {
                // Markers are culled to the view plus 10 pixels on each side. They show the lower
                // 15-pixel frame on two of every three frames.
                if (GameUtil.isPointInRect(projectile.column, projectile.row, Camera.offsetX - 10, Camera.offsetY - 10, GameCanvas.screenWidth + 20, GameCanvas.screenHeight + 20)) {
                    GameUtil.drawImageRegion(graphics, Effect.sheet, 0, ((GameCanvas.frameCounter % 3 != 0) ? 1 : 0) * 15, 28, 15, 0, projectile.column, projectile.row, 33);
                }
            }
        }
        for (int l = 0; l < PlayerRoster.players.length; ++l) {
            final Gunner playerData;
            if ((playerData = PlayerRoster.players[l]) != null) {
                playerData.draw(graphics);
            }
        }
        GameState.effects.draw(graphics);
        GameState.shots.paint(graphics);
        if (!GameState.blinded && DataTable.showHud) {
            Backdrop.draw(DataTable.hudImage, graphics);
        }
        for (int n = 0; n < GameState.overlays.size(); ++n) {
            ((Effect)GameState.overlays.elementAt(n)).paint(graphics);
        }
        if (this.cannonEffect != null) {
            this.cannonEffect.paintFront(graphics);
        }
        if (GameState.shockwaveActive) {
            graphics.setColor(16777215);
            // Because shockwaveRadius is always twice shockwaveStep, the disc stays centred on a
            // fixed point, screenWidth/2 right of and screenWidth/2 below the view origin, while
            // its diameter grows by 60 pixels per frame.
            graphics.fillArc(Camera.offsetX + GameCanvas.screenWidth / 2 - this.shockwaveStep, Camera.offsetY + GameCanvas.screenWidth / 2 - this.shockwaveStep, this.shockwaveRadius, this.shockwaveRadius, 0, 360);
            this.shockwaveStep += 30;
            this.shockwaveRadius += 60;
            // The wave ends once shockwaveStep passes screenWidth + 100; on a 240-pixel screen
            // that is 12 frames, at step 360. Type 7 effects are then created at the seven
            // buildTrajectory points around spawnX and spawnY.
            if (this.shockwaveStep > GameCanvas.screenWidth + 100) {
                int n3 = this.shockwaveStep = 0;
                this.shockwaveRadius = n3;
                final int[][] points = buildTrajectory(GameState.spawnX, GameState.spawnY);
                for (int n2 = 0; n2 < 7; ++n2) {
                    new Effect(points[0][n2], points[1][n2], 7);
                }
                GameState.shockwaveActive = false;
            }
        }
        // Each burst creates an effect every second frame at a random offset from its centre. The
        // hit flash uses ±20 for 10 frames (5 effects); the quake uses type 14 at ±50 for 30
        // frames (15); smoke and fire use ±50 for 60 frames (30 each).
        if (GameState.hitFlashActive) {
            ++this.frameCounter;
            if (this.frameCounter % 2 == 0) {
                new Effect(GameState.hitFlashX + GameUtil.randomInRange(-20, 20), GameState.hitFlashY + GameUtil.randomInRange(-20, 20), 8);
            }
            if (this.frameCounter == 10) {
                this.frameCounter = 0;
                GameState.hitFlashActive = false;
            }
        }
        if (GameState.quakeActive) {
            ++this.frameCounter;
            if (this.frameCounter % 2 == 0) {
                new Effect(GameState.quakeX + GameUtil.randomInRange(-50, 50), GameState.quakeY + GameUtil.randomInRange(-50, 50), 14);
            }
            if (this.frameCounter == 30) {
                this.frameCounter = 0;
                GameState.quakeActive = false;
            }
        }
        if (GameState.smokeActive) {
            ++this.frameCounter;
            if (this.frameCounter % 2 == 0) {
                new Effect(GameState.smokeX + GameUtil.randomInRange(-50, 50), GameState.smokeY + GameUtil.randomInRange(-50, 50), 0);
            }
            if (this.frameCounter == 60) {
                this.frameCounter = 0;
                GameState.smokeActive = false;
            }
        }
        if (GameState.fireActive) {
            ++this.frameCounter;
            if (this.frameCounter % 2 == 0) {
                new Effect(GameState.fireX + GameUtil.randomInRange(-50, 50), GameState.fireY + GameUtil.randomInRange(-50, 50), 15);
            }
            if (this.frameCounter == 60) {
                this.frameCounter = 0;
                GameState.fireActive = false;
            }
        }
        // Undoes the current translation so the HUD below is drawn in screen coordinates.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        // In flash mode 2, a 10-pixel red border shows for two ticks and hides for two.
        if (Camera.flashMode == 2 && GameState.frameTick / 2 % 2 == 0) {
            graphics.setColor(16711680);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, 10);
            graphics.fillRect(0, GameCanvas.screenHeight - 10, GameCanvas.screenWidth, 10);
            graphics.fillRect(0, 0, 10, GameCanvas.screenHeight);
            graphics.fillRect(GameCanvas.screenWidth - 10, 0, 10, GameCanvas.screenHeight);
        }
        // The countdown is hidden in replay mode.
        if (!GameState.isReplay) {
            GameState.clock.paint(graphics);
        }
        // The wind gauge is a 40-degree arc centred on windAngle, drawn between two images and
        // inset by pulse on each side so it throbs. There is no arc when windStrength is 0. Anchor
        // 3 centres the images on (screenWidth/2, 20).
        graphics.drawImage(this.windImage, GameCanvas.screenWidth / 2, 20, 3);
        if (GameState.windStrength != 0) {
            graphics.setColor(1403067);
            graphics.fillArc(GameCanvas.screenWidth / 2 - 15 + this.pulse, 5 + this.pulse, 30 - 2 * this.pulse, 30 - 2 * this.pulse, GameState.windAngle - 20, 40);
        }
        if (!this.windAnimDown) {
            ++this.pulse;
        }
        else {
            --this.pulse;
        }
        if (this.pulse > 5) {
            this.windAnimDown = true;
        }
        if (this.pulse < 0) {
            this.windAnimDown = false;
        }
        graphics.drawImage(this.wind2Image, GameCanvas.screenWidth / 2, 20, 3);
        Fonts.normal.drawString(graphics, String.valueOf(GameState.windStrength), GameCanvas.screenWidth / 2, 12, 3);
        Fonts.normal.drawString(graphics, "G\u00f3c: " + GameState.windAngle, GameCanvas.screenWidth / 2, 35, 3);
        if (this.menuOpen) {
            if (GameCanvas.hasPointerEvents) {
                // Touch devices get a help panel and the grid at the centre minus (67, 20). Keypad
                // devices get the grid lower, at the centre minus (27, 0).
                BaseScreen.drawPanel(graphics, GameCanvas.centerY - 65, 4, 130, Strings.getHelpText());
                drawItemPanel(graphics, GameCanvas.centerX - 67, GameCanvas.centerY - 20);
                graphics.drawImage(this.iconMenuImage, 25, 5, 0);
            }
            else {
                drawItemPanel(graphics, GameCanvas.centerX - 27, GameCanvas.centerY);
            }
        }
        // Icons appear only when no popup, dialog or item grid covers them. In free mode the
        // camera icon blinks, shown on 4 of every 10 frames.
        if (!GameCanvas.popupMenu.active && GameCanvas.activeScreen == null && !this.menuOpen) {
            if (!GameCanvas.hasPointerEvents) {
                graphics.drawImage(this.iconMenuImage, 2, GameCanvas.screenHeight - 10, 0);
                if (Camera.mode == 0) {
                    if (GameCanvas.frameCounter % 10 > 5) {
                        graphics.drawImage(this.iconCamImage, GameCanvas.screenWidth - 20, GameCanvas.screenHeight - 18, 0);
                    }
                }
                else {
                    graphics.drawImage(this.iconCamImage, GameCanvas.screenWidth - 20, GameCanvas.screenHeight - 18, 0);
                }
            }
            else {
                graphics.drawImage(this.iconMenuImage, 25, 5, 0);
                graphics.drawImage(RoomScene.chatIcon, 65, 5, 0);
                if (Camera.mode != 0 || GameCanvas.frameCounter % 10 > 5) {
                    graphics.drawImage(this.iconCamImage, GameCanvas.screenWidth - 20, 5, 0);
                }
            }
        }
        // Guards against a missing roster or an out-of-range local index before drawing the bars.
        final Gunner localPlayer = (PlayerRoster.players != null && GameState.localPlayerIndex >= 0 && GameState.localPlayerIndex < PlayerRoster.players.length) ? PlayerRoster.players[GameState.localPlayerIndex] : null;
        if (localPlayer != null && GameState.healthBarSprite != null) {
            final boolean localTurn = PlayerRoster.isLocalTurn();
            // Each bar draws its empty frame in full, then clips to the fill width and draws the
            // filled frame over it; fill widths go through clampToRange. The movement fill is (60
            // - moveCount) * 49 / 60, so 0 moves is full and 30 moves is 24 pixels. The charge
            // fill is chargeTicks * 49 / 30, shown only in state 3 or while holding, so 15 ticks
            // is 24 pixels. The load fill is currentLoad * 49 / 100.
            final int barX = GameCanvas.screenWidth >> 1;
            final int barY = GameCanvas.screenHeight - 20;
            final int savedChargeTicks = localPlayer.savedChargeTicks;
            final byte chargeTicks = (byte)((localPlayer.state == 3 || localPlayer.isSecondStage) ? localPlayer.chargeTicks : 0);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            GameState.healthBarSprite.drawFrame(1, barX - 63, barY + 5, 0, 0, graphics);
            graphics.setClip(barX - 61, barY + 5, clampToRange((60 - localPlayer.moveCount) * 49 / 60), 13);
            GameState.healthBarSprite.drawFrame(0, barX - 63, barY + 5, 0, 0, graphics);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            GameState.healthBarSprite.drawFrame(3, barX + 10, barY + 5, 0, 0, graphics);
            graphics.setClip(barX + 12, barY + 5, clampToRange(chargeTicks * 49 / 30), 13);
            GameState.healthBarSprite.drawFrame(2, barX + 10, barY + 5, 0, 0, graphics);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            GameState.healthBarSprite.drawFrame(5, barX - 63, barY - 7, 0, 0, graphics);
            graphics.setClip(barX - 61, barY - 7, clampToRange(localPlayer.currentLoad * 49 / 100), 13);
            GameState.healthBarSprite.drawFrame(4, barX - 63, barY - 7, 0, 0, graphics);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // On the local turn, a line marks the previous charge; 30 saved ticks puts it 49
            // pixels in, at the bar's end.
            if (localTurn && savedChargeTicks > 0) {
                graphics.setColor(16482687);
                graphics.drawLine(barX + 12 + savedChargeTicks * 49 / 30, barY + 7, barX + 12 + savedChargeTicks * 49 / 30, barY + 14);
            }
            // A second charge bar, 12 pixels higher, tracks repeatTicks while the player can fire
            // and is holding.
            if (localPlayer.refreshCanFire() && localPlayer.isSecondStage) {
                final int repeatY = GameCanvas.screenHeight - 35;
                final int savedRepeatTicks = localPlayer.savedRepeatTicks;
                final byte repeatTicks = (byte)((localPlayer.state == 3) ? localPlayer.repeatTicks : 0);
                GameState.healthBarSprite.drawFrame(3, barX + 10, repeatY + 8, 0, 0, graphics);
                graphics.setClip(barX + 12, repeatY + 8, clampToRange(repeatTicks * 49 / 30), 13);
                GameState.healthBarSprite.drawFrame(2, barX + 10, repeatY + 8, 0, 0, graphics);
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                if (localTurn && savedRepeatTicks > 0) {
                    graphics.setColor(16482687);
                    graphics.drawLine(barX + 12 + savedRepeatTicks * 49 / 30, repeatY + 10, barX + 12 + savedRepeatTicks * 49 / 30, repeatY + 17);
                }
            }
            final int angleY = GameCanvas.screenHeight - 17;
            final int angle = localPlayer.angle;
            graphics.drawImage(GameState.angleImage, barX, angleY + 2, 17);
            // Angles of 90 and above are shown mirrored, so 150 reads 30 and aims to the left and
            // right show the same number.
            Fonts.dim.drawString(graphics, String.valueOf((angle < 90) ? angle : (180 - angle)), barX, angleY + 4, 2);
            // Touch controls are shown only on the local turn, and the keypad image shows which
            // state the toggle is in.
            if (GameCanvas.hasPointerEvents && localTurn) {
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                if (!this.controlsVisible) {
                    graphics.drawImage(this.keypadBtnImage, GameState.keypadX, GameState.keypadY, 0);
                }
                else {
                    graphics.drawImage(this.keypadBtn2Image, GameState.keypadX, GameState.keypadY, 0);
                }
                if (this.controlsVisible) {
                    graphics.drawImage(this.arrowBtnImage, GameState.rightBtnX, GameState.rightBtnY, 0);
                    GameUtil.drawImageRegion(graphics, this.arrowBtnImage, 0, 0, this.arrowBtnImage.getWidth(), this.arrowBtnImage.getHeight(), 3, GameState.leftBtnX, GameState.leftBtnY, 20);
                    GameUtil.drawImageRegion(graphics, this.arrowBtnImage, 0, 0, this.arrowBtnImage.getWidth(), this.arrowBtnImage.getHeight(), 6, GameState.upBtnX, GameState.upBtnY, 0);
                    GameUtil.drawImageRegion(graphics, this.arrowBtnImage, 0, 0, this.arrowBtnImage.getWidth(), this.arrowBtnImage.getHeight(), 5, GameState.downBtnX, GameState.downBtnY, 0);
                    if (GameCanvas.keyPressFlags[5] || GameCanvas.keyPressFlags[5]) {
                        graphics.drawImage(this.fireBtn2Image, GameState.fireBtnX, GameState.fireBtnY, 0);
                    }
                    else {
                        graphics.drawImage(this.fireBtn1Image, GameState.fireBtnX, GameState.fireBtnY, 0);
                    }
                }
            }
        }
        // The amount line is drawn at messageY for as long as statusMessage is set, even after
        // messageVisible clears.
        if (!GameState.statusMessage.equals("")) {
            Fonts.title.drawString(graphics, GameState.statusMessage, GameCanvas.screenWidth / 2, 80, 3);
            Fonts.normal.drawString(graphics, Strings.experienceLabel() + ": " + GameUtil.formatThousands((long) this.messageAmount) + " " + Strings.getUnit(), GameCanvas.screenWidth / 2, this.messageY, 3);
        }
        final String name;
        // Draws the current player's name in the top right, highlighted when friendly. Prop
        // players get no name, and touch layouts move it 25 pixels down, below the icons.
        if (PlayerRoster.getCurrentPlayer() != null && (name = PlayerRoster.getCurrentPlayer().name) != null && !(PlayerRoster.getCurrentPlayer() instanceof Prop)) {
            (PlayerRoster.getCurrentPlayer().isFriendly ? Fonts.highlight : Fonts.dim).drawString(graphics, name, GameCanvas.screenWidth - 16, (GameCanvas.hasPointerEvents ? 25 : 0) + 22, 2);
        }
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // In free camera mode, a label and four arrows are drawn, and the arrows shift by 2 pixels
        // every 5 frames.
        if (Camera.mode == 0) {
            Fonts.normal.drawString(graphics, Strings.getCompassLabel(), GameCanvas.centerX, GameCanvas.centerY - 15, 2);
            final int blink = (GameCanvas.frameCounter % 10 > 4) ? 2 : 0;
            graphics.drawImage(GameState.arrowImage, blink, GameCanvas.centerY, 6);
            GameUtil.drawImageRegion(graphics, GameState.arrowImage, 0, 0, GameState.arrowImage.getWidth(), GameState.arrowImage.getHeight(), 2, GameCanvas.screenWidth - blink, GameCanvas.centerY, 10);
            GameUtil.drawImageRegion(graphics, GameState.arrowImage, 0, 0, GameState.arrowImage.getWidth(), GameState.arrowImage.getHeight(), 5, GameCanvas.centerX, blink + 25, 17);
            GameUtil.drawImageRegion(graphics, GameState.arrowImage, 0, 0, GameState.arrowImage.getWidth(), GameState.arrowImage.getHeight(), 6, GameCanvas.centerX, GameCanvas.screenHeight - 30 - blink, 33);
        }
        if (!RoomScene.chatPanel.getText().equals("")) {
            RoomScene.chatPanel.paint(graphics);
        }
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The head message slides in from the right, at x = 3 + (screenWidth >> elapsed), with
        // elapsed capped at 10. On a 240-pixel screen it is at 243, 123, 63, 33 and 18 on frames 0
        // to 4, and settles at 3.
        if (this.messageQueue.size() != 0) {
            final String message = (String)this.messageQueue.elementAt(0);
            int elapsed;
            final int shift = ((elapsed = this.messageDuration - this.messageTimer) > 10) ? 10 : elapsed;
            Fonts.normal.drawString(graphics, message, 3 + (GameCanvas.screenWidth >> shift), GameCanvas.screenHeight - 14, 0);
        }
        // Any active dialog is drawn last, over everything else.
        if (GameCanvas.activeScreen != null) {
            BaseScreen.drawDialog(graphics);
        }
    }
    
    /**
     * Raw keys go to the chat input only on keypad devices, in follow mode, with no dialog open.
     */
    @Override
    public final void handleKey(final int keyState) {
        if (GameCanvas.activeScreen == null && Camera.mode != 0 && !GameCanvas.hasPointerEvents) {
            RoomScene.chatPanel.keyPressed(keyState);
        }
    }
    
    /**
     * Turns the aim vector into the wind gauge: the angle is the normalised atan2, and the
     * strength is the integer square root of the squared length, so (3, 4) gives 5.
     */
    public static void setWind(final int aimX, final int aimY) {
        GameState.aimX = aimX;
        GameState.aimY = aimY;
        GameState.windAngle = GameUtil.normalizeAngle(GameUtil.atan2(aimX, -aimY));
        GameState.windStrength = GameUtil.sqrt(aimX * aimX + aimY * aimY);
    }
    
    /**
     * Records the screen to show over this one, then runs BaseScreen.onShow.
     */
    @Override
    public final void attach(final BaseScreen current) {
        this.parent = current;
        super.onShow();
    }
    
    /**
     * Keypad devices get a yellow strip behind the grid. The usability table is passed only on
     * mapType 7, otherwise null, and two labels go at the bottom left and bottom right of the
     * view.
     */
    private static void drawItemPanel(final Graphics graphics, final int x, final int y) {
        if (!GameCanvas.hasPointerEvents) {
            graphics.setColor(16768329);
            graphics.fillRect(Camera.offsetX, y - 1, GameCanvas.screenWidth, GameCanvas.hasPointerEvents ? 43 : 36);
        }
        Item.drawGrid(graphics, PlayerRoster.players[GameState.localPlayerIndex].itemSlots, GameState.selectedIndex, x, y, GameCanvas.hasPointerEvents, (RoomScene.mapType != 7) ? null : GameState.itemUsable);
        Fonts.normal.drawString(graphics, Strings.getLabelItem9(), Camera.offsetX + 5, Camera.offsetY + GameCanvas.screenHeight - Fonts.metrics.getHeight() - 4, 0);
        Fonts.normal.drawString(graphics, Strings.getLabelItem10(), Camera.offsetX + GameCanvas.screenWidth - 5, Camera.offsetY + GameCanvas.screenHeight - Fonts.metrics.getHeight() - 4, 1);
    }
    
    /**
     * Names come from the room list, or from PlayerRoster on mapType 7. The timer starts only when
     * idle, so a new message never cuts short the one being shown.
     */
    public final void addMessage(final int playerId, final String text) {
        if (RoomScene.mapType != 7) {
            this.messageQueue.addElement(RoomScene.instance.getNameOf(playerId) + ": " + text);
        }
        else {
            this.messageQueue.addElement(PlayerRoster.getPlayerName(playerId) + ": " + text);
        }
        if (this.messageTimer == 0) {
            this.messageTimer = this.messageDuration;
        }
    }
    
    /**
     * Opens the item grid; handleInput and paint read menuOpen.
     */
    static void openMenu(final GameState gameState) {
        gameState.menuOpen = true;
    }
    
    /**
     * actionPoints decides whether the main menu offers the RemoveSlotCommand entry.
     */
    static int getActionPoints(final GameState gameState) {
        return gameState.actionPoints;
    }
    
    static void setActionPoints(final GameState gameState, final int actionPoints) {
        gameState.actionPoints = actionPoints;
    }
    
    /**
     * Acts only with a live session and local player: it sends leave, shows the turn-end label as
     * cursor text, then sends logout.
     */
    static void flushStatistics() {
        if (GameState.session != null && PlayerRoster.players != null && PlayerRoster.players[GameState.localPlayerIndex] != null) {
            Game.getInstance().sendLeave();
            GameCanvas.showInfoDialog(Strings.leavingText());
            Game.getInstance().sendRoomListRequest();
        }
    }
    
    // HUD bars are at most 49 pixels wide
    private static int clampToRange(final int value) {
        // For example, -5 gives 0, 30 stays 30 and 60 gives 49.
        if (value < 0) {
            return 0;
        }
        return value > 49 ? 49 : value;
    }
    
    static {
        // Runs once when the class loads, so these shared images exist before any instance is
        // built. guiImages has 9 slots, but only the first 5 are filled.
        final ImageArchive imageArchive = new ImageArchive("/gui/gui");
        GameState.guiImages = new Image[9];
        GameState.guiImages[0] = imageArchive.getImage("on.png");
        GameState.guiImages[1] = imageArchive.getImage("off.png");
        GameState.guiImages[2] = imageArchive.getImage("r2.png");
        GameState.guiImages[3] = imageArchive.getImage("arrowup.png");
        GameState.guiImages[4] = imageArchive.getImage("tile1.png");
        GameState.msgImages = new Image[2];
        GameState.msgImages[0] = imageArchive.getImage("msg0.png");
        GameState.msgImages[1] = imageArchive.getImage("msg1.png");
        GameState.manImg = imageArchive.getImage("fighter.png");
        GameState.maskImg = imageArchive.getImage("mode.png");
        GameState.lock2Image = imageArchive.getImage("lock2.png");
        GameState.lockImage = imageArchive.getImage("lock.png");
        GameState.hongTamImage = imageArchive.getImage("hongTam.png");
        GameState.itemImg = imageArchive.getImage("item.png");
        GameState.logoGameImage = imageArchive.getImage("logoGame.png");
        GameState.quanhamImage = imageArchive.getImage("quanham.png");
        GameState.menuBgImage = imageArchive.getImage("menubg.png");
        GameState.statImage = imageArchive.getImage("stat.png");
        GameState.trsImage = imageArchive.getImage("trs.png");
        GameState.iconImage = imageArchive.getImage("icon.png");
        GameState.angleImage = imageArchive.getImage("angle.png");
        GameState.healthBarSprite = new AnimatedSprite(imageArchive.getImage("bar.png"), 53, 12);
        GameState.chatImage = imageArchive.getImage("chat.png");
        GameState.transparentImage = imageArchive.getImage("transparent.png");
        GameState.logoImage = imageArchive.getImage("logo_2.png");
        GameState.arrowMenuImage = imageArchive.getImage("arrowMenu.png");
        // statusMessage starts as an empty string because paint and handleInput call equals on it.
        // itemUsable starts as all zeros, which on mapType 7 means no slot is usable until its
        // entry is set.
        GameState.frameTick = 0;
        GameState.showOverlay = false;
        GameState.statusMessage = "";
        GameState.itemUsable = new byte[8];
    }
}
