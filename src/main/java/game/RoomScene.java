/*
 * Runs the pre-match room screen. Up to eight player seats sit in a Vector of PlayerProfile and
 * are drawn at fixed screen positions, along with a map preview, the local player's stats and an
 * eight-cell item grid. setup() installs the seats and host id, and the other mutators adjust
 * ready flags as room events arrive. Each frame, update() chooses the left, right and center
 * softkeys from the host, ready, dialog, invite and chat state, handleInput() turns pointer and
 * key input into a grid selection, and paint() draws everything in fixed layers. Static fields (map
 * images, levelIndex, mapType) and the static accessors below are shared with the menu action
 * classes.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RoomScene extends BaseScreen {
    public static RoomScene instance;
    public static final String[] characterNames = {"GUNNER", "MISS 6", "ELECTICIAN", "KING KONG", "ROCKETER", "GRANOS", "CHICKY", "TARZAN", "APACHE", "MAGENTA", "LASER GIRL", "COW GIRL"};
    public static byte level;
    /**
     * 7 switches to a layout where every seat draws at slot 0 and non-hosts get the start button;
     * 5 enables the animated level icon and a secondary name font for every seat.
     */
    public static byte mapType;
    /**
     * Element index is the seat number that indexes slotX/slotY; an empty seat keeps its object
     * with id -1. setup() replaces this reference with the caller's Vector.
     */
    public Vector slots = new Vector();
    public Vector pendingSlots = new Vector();
    public static Image[] mapImages;
    private static Image bgImage;
    private static Image tileSheet;
    public static Image tileImage;
    public static Image frameImage;
    private static Image lineImage;
    public static Image chatIcon;
    public static byte[] levelIndexes;
    public static byte[] levelIcons;
    /**
     * Screen positions per seat: even seats are on the left, and each odd seat mirrors the seat
     * before it across the screen width.
     */
    public int[] slotX = new int[8];
    public int[] slotY = new int[8];
    public int teamId;
    /**
     * Player id of the host; that seat is labelled as host, and setHost/refreshSelection
     * force its ready flag on.
     */
    public int hostId;
    /**
     * Cached position of the local player in slots, -1 when unknown; readers check it against
     * slots.size() and fall back to a scan.
     */
    private int mySlotIndex = -1;
    public static byte levelIndex = 0;
    /**
     * Eight item ids shown in the grid; resetChoices and onShow fill them.
     */
    public int[] choices = new int[8];
    public static IconGrid dialog;
    /**
     * While true, the dialog receives input, grid selection keys are ignored, the grid highlight
     * is hidden and the right softkey becomes quitButton.
     */
    private boolean dialogOpen = false;
    private boolean pendingReset = false;
    /**
     * Highlighted grid cell: 0-3 is the first row and 4-7 the second row of a four-column grid.
     */
    private int selection;
    /**
     * panelX/panelY place the compact grid near the bottom right; boxX/boxY place the larger
     * invite grid near screen center.
     */
    private int panelX = 0;
    private int panelY = 0;
    private int boxY = 0;
    private int boxX = 0;
    public static ChatPanel chatPanel;
    private MenuItem chatButton;
    private MenuItem leaveButton;
    private MenuItem startButton;
    private MenuItem readyButton;
    private MenuItem menuButton;
    private MenuItem changeTeamButton;
    private MenuItem playersButton;
    private MenuItem itemsButton;
    private MenuItem quitButton;
    private MenuItem chatModeButton;
    private MenuItem helpButton;
    private MenuItem optionsButton;
    private MenuItem mapButton;
    private MenuItem inviteButton;
    public static Image[] numberImages;
    public static Image cursorImage;
    public static Image arrowImage;
    private static Image fallbackMap;
    public static Image[] tabIcons;
    /**
     * Ticks remaining, decremented once per tick; startCooldown sets it to 30.
     */
    private int cooldown = 0;
  

    /**
     * Decremented once per tick down to 0.
     */
    public int timer;

    /**
     * Set by a tap near the compact grid and cleared only through closeInvite; while set, the
     * larger grid is drawn and the invite softkeys are used.
     */
    private boolean inviting;

    static {
        // Reading GameState here runs its static setup first, so its guiImages array must already
        // hold five entries.
        Image[] images = new Image[5];
        tabIcons = images;
        images[0] = GameState.guiImages[0];
        tabIcons[1] = GameState.guiImages[1];
        tabIcons[2] = GameState.guiImages[2];
        tabIcons[3] = GameState.guiImages[3];
        tabIcons[4] = GameState.guiImages[4];
        tileSheet = GameState.quanhamImage;
        tileImage = GameState.guiImages[4];
        bgImage = GameState.menuBgImage;
        // Any load failure is swallowed and leaves this and the later images in the block null.
        try {
            fallbackMap = Image.createImage("/randomMap.png");
            lineImage = Image.createImage("/map/line.png");
            chatIcon = Image.createImage("/iconChat.png");
        } catch (Exception e) {
        }
    }

    /**
     * Must run after DataTable is filled, because the array is sized by mapCount and each entry is
     * looked up as the map id plus ".png", for example id 12 gives "12.png". A name missing from
     * the archive gives whatever getImage returns for it.
     */
    public static void loadMapImages(byte[] data) {
        LevelSelectScreen.instance = new LevelSelectScreen();
        RoomScene.mapImages = new Image[DataTable.mapCount];
        new StringBuffer("[jg] MM.NUMBMAP= ").append(DataTable.mapCount);
        ImageArchive archive = new ImageArchive(data);
        for (int i = 0; i < DataTable.mapCount; i++) {
            new StringBuffer("[jg] i= ").append(DataTable.mapIds[i]);
            RoomScene.mapImages[i] = archive.getImage("" + DataTable.mapIds[i] + ".png");
        }
        RoomScene.frameImage = archive.getImage("khungmap.png");
    }

    /**
     * All eight cells are set to -2, then the first four become 0, 0, 1, 1.
     */
    private void resetChoices() {
        for (int i = 0; i < choices.length; i++) {
            choices[i] = -2;
        }
        choices[0] = 0;
        choices[1] = 0;
        choices[2] = 1;
        choices[3] = 1;
    }

    /**
     * Returns a new eight-element array of zeros.
     */
    public static int[] createZeroSlots() {
        int[] value = new int[8];
        value[0] = 0;
        value[1] = 0;
        value[2] = 0;
        value[3] = 0;
        value[4] = 0;
        value[5] = 0;
        value[6] = 0;
        value[7] = 0;
        return value;
    }

    /**
     * Element copy, so the caller can change the result without changing this scene's choices.
     */
    public final int[] copyChoices() {
        int[] result = new int[choices.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = choices[i];
        }
        return result;
    }

    /**
     * The index must already exist in slots, or Vector.setElementAt throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void setSlot(int index, PlayerProfile slot) {
        slots.setElementAt(slot, index);
    }

    /**
     * With a 240x320 screen, seats 0/1 land at (24,192)/(216,192), 2/3 at (62,240)/(178,240), 4/5
     * at (62,192)/(178,192) and 6/7 at (24,240)/(216,240).
     */
    public RoomScene() {
        slotX[0] = 24;
        slotY[0] = GameCanvas.screenHeight - 128;
        slotX[1] = GameCanvas.screenWidth - 24;
        slotY[1] = GameCanvas.screenHeight - 128;
        slotX[2] = 62;
        slotY[2] = GameCanvas.screenHeight - 80;
        slotX[3] = GameCanvas.screenWidth - 62;
        slotY[3] = GameCanvas.screenHeight - 80;
        slotX[4] = 62;
        slotY[4] = GameCanvas.screenHeight - 128;
        slotX[5] = GameCanvas.screenWidth - 62;
        slotY[5] = GameCanvas.screenHeight - 128;
        slotX[6] = 24;
        slotY[6] = GameCanvas.screenHeight - 80;
        slotX[7] = GameCanvas.screenWidth - 24;
        slotY[7] = GameCanvas.screenHeight - 80;
        resetChoices();
        // Right-aligns the compact grid at 18 px per column plus a 5 px margin; for example, 4
        // columns on a 240-wide screen gives x = 163.
        panelX = GameCanvas.screenWidth - (Item.columns * 18 + 5);
        panelY = GameCanvas.screenHeight - (BaseScreen.commandBarHeight + 42) + 5;
        // For a 240x320 screen the invite grid starts at (52,120).
        boxX = GameCanvas.screenWidth / 2 - 80 + 12;
        boxY = GameCanvas.screenHeight / 2 - 40;
        chatPanel = new ChatPanel();
        chatPanel.x = 2;
        chatPanel.y = GameCanvas.screenHeight - BaseScreen.lineHeight - 25;
        if (GameCanvas.hasPointerEvents) {
            // Touch screens lift the chat line another 20 px to clear the on-screen controls.
            chatPanel.y = GameCanvas.screenHeight - BaseScreen.lineHeight - 25 - 20;
        }
        chatPanel.width = GameCanvas.screenWidth - 4;
        chatPanel.height = BaseScreen.lineHeight + 2;
        chatPanel.active = true;
        menuButton = new MenuItem("Menu", new BuildPlayerMenuAction(this));
        chatButton = new MenuItem("Chat", new SendChatCommand(this));
        changeTeamButton = new MenuItem(Strings.changeTeamLabel(), new LogoutCommand());
        playersButton = new MenuItem(Strings.playersLabel(), new BuildListMenuCommand(this));
        mapButton = new MenuItem(Strings.chooseMapLabel(), new RefreshTaskC());
        inviteButton = new MenuItem(Strings.inviteFriendLabel(), new LeaveRoomTask());
        readyButton = new MenuItem(Strings.readyLabel(), new CooldownCheckAction(this));
        startButton = new MenuItem(Strings.start(), new LeaveGameTask(this));
        leaveButton = new MenuItem(Strings.leaveRoomLabel(), new StartBattleAction(this));
        chatModeButton = new MenuItem(Strings.back(), new ToggleCommand(this));
        helpButton = new MenuItem(Strings.help(), new ShowHelpTask());
        optionsButton = new MenuItem(Strings.options(), new ApplyListAction(this));
        itemsButton = new MenuItem(Strings.itemsLabel(), new ItemSelectCommand(this));
        quitButton = new MenuItem(Strings.back(), new TickTask(this));
        // Default softkeys; update() reassigns them every frame.
        leftCommand = menuButton;
        rightCommand = leaveButton;
    }

    /**
     * fromSlot is matched against player ids, not seat numbers. If player 57 sits at seat 2 and
     * toSlot is 5, seat 5 receives that profile and seat 2 gets a fresh PlayerProfile. For the
     * local player mySlotIndex is updated even when the bounds check blocks the move.
     */
    public final void setSlot(int fromSlot, byte toSlot) {
        int fromIndex = indexOfSlot(fromSlot);
        if (fromIndex >= 0 && fromIndex < slots.size() && toSlot >= 0 && toSlot < slots.size()) {
            slots.setElementAt(slots.elementAt(fromIndex), toSlot);
            slots.setElementAt(new PlayerProfile(), fromIndex);
        }
        if (fromSlot == TerrainMidlet.player.slotId) {
            mySlotIndex = toSlot;
        }
        new StringBuffer("[jg] indexOfme= ").append(mySlotIndex);
    }

    /**
     * Linear scan for the first seat holding the id; -1 when none does.
     */
    private int indexOfSlot(int playerId) {
        for (int i = 0; i < slots.size(); i++) {
            if (((PlayerProfile) slots.elementAt(i)).slotId == playerId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void handleInput() {
        // Any tap in a 300x50 area around the compact grid starts invite mode.
        if (GameCanvas.pointerTapped) {
            if (GameCanvas.pointerInRect(panelX - 10, panelY - 10, 300, 50)) {
                inviting = true;
            }
            if (inviting && !dialogOpen && GameCanvas.pointerInRect(boxX - 30, boxY - 30, 220, 140)) {
                // Grid of 4 columns with 40 pixel cells
                int newSel = ((GameCanvas.pointerY - (boxY - 10)) / 40 << 2) + (GameCanvas.pointerX - (boxX - 10)) / 40;
                // A tap on the wide grid at (boxX+70, boxY+50) gives row 60/40=1, shifted to 4,
                // plus column 80/40=2, so cell 6. A first tap moves the highlight, and a second
                // tap on the same cell runs the center command. A tap that gives a cell past the
                // eighth changes nothing.
                if (newSel > 7) {
                } else if (selection != newSel) {
                    selection = newSel;
                } else {
                    centerCommand.action.execute();
                }
            }
        }
        if (dialogOpen) {
            dialog.update();
        }
        // Only one direction applies per frame. Keys 2 and 8 move a whole row of four, clamped to
        // 0 and 7; key 4 steps back and wraps from 0 to 7; key 6 steps forward and resets to 0
        // whenever it reaches a multiple of four, so from 3 it gives 0.
        if (GameCanvas.keyDownFlags[2]) {
            if (!dialogOpen) {
                selection -= 4;
                if (selection < 0) {
                    selection = 0;
                }
            }
        } else if (GameCanvas.keyDownFlags[8]) {
            if (!dialogOpen) {
                selection += 4;
                if (selection > 7) {
                    selection = 7;
                }
            }
        } else if (GameCanvas.keyDownFlags[4]) {
            if (!dialogOpen) {
                selection--;
                if (selection < 0) {
                    selection = 7;
                }
            }
        } else if (GameCanvas.keyDownFlags[6] && !dialogOpen) {
            selection++;
            if (selection % 4 == 0) {
                selection = 0;
            }
        }
        if (GameCanvas.pointerTapped) {
            // The 50x50 box at (30,0) matches where paint() draws chatIcon on touch screens.
            if (GameCanvas.pointerInRect(30, 0, 50, 50) || (chatPanel != null && GameCanvas.pointerInRect(chatPanel.x, chatPanel.y, chatPanel.width, chatPanel.height))) {
                chatPanel.open();
            }
        }
        // Base input runs after this scene's own handling, then the softkeys are processed.
        super.update();
        BaseScreen.handleSoftkeys();
    }

    /**
     * Runs once per frame: counters tick down, seat sprites animate, then the softkeys are rebuilt
     * from scratch so they always match the current room state.
     */
    @Override
    public void update() {
        int i;
        if (timer > 0) {
            timer--;
        }
        if (cooldown > 0) {
            cooldown--;
        }
        for (i = 0; i < slots.size(); i++) {
            PlayerProfile slot = (PlayerProfile) slots.elementAt(i);
            // Null seats are skipped here, though the other slot loops do not check for null.
            if (slot != null) {
            	slot.icons.update();
            }
        }
        // With no chat text typed, softkeys follow room state; once text exists, center sends the
        // chat and right uses the panel's send command.
        if (chatPanel.getText().equals("")) {
            leftCommand = menuButton;
            rightCommand = leaveButton;
            int myReady;
            PlayerProfile slot;
            // The host always gets the start button on the right.
            if (hostId == TerrainMidlet.player.slotId) {
                rightCommand = startButton;
                startButton.label = Strings.start();
                centerCommand = itemsButton;
            } else {
                if (mapType != 7) {
                    rightCommand = readyButton;
                } else {
                    rightCommand = startButton;
                }
                readyButton.label = Strings.readyLabel();
                myReady = 0;
                // Scans every seat for the local player, refreshing mySlotIndex and switching the
                // ready label to unready when that seat is ready.
                for (i = 0; i < slots.size(); i++) {
                    slot = (PlayerProfile) slots.elementAt(i);
                    if (slot != null && slot.slotId == TerrainMidlet.player.slotId) {
                        mySlotIndex = i;
                        if (slot.ready) {
                            myReady = 1;
                            readyButton.label = Strings.unready();
                            if (timer == 0) {
                                centerCommand = readyButton;
                            } else {
                                centerCommand = null;
                            }
                        }
                    }
                }
                // If the scan found no ready seat, the cached index is checked as well.
                if (myReady == 0 && mySlotIndex >= 0 && mySlotIndex < slots.size()) {
                    slot = (PlayerProfile) slots.elementAt(mySlotIndex);
                    if (slot != null && slot.ready) {
                        myReady = 1;
                    }
                }
                // Final center choice for this branch: the items key for the host or an unready
                // player, none otherwise.
                if (hostId == TerrainMidlet.player.slotId || myReady == 0) {
                    centerCommand = itemsButton;
                } else {
                    centerCommand = null;
                }
            }
            // An open dialog clears the left softkey and leaves only quitButton on the right.
            if (dialogOpen) {
                rightCommand = null;
                leftCommand = null;
            }
            if (dialogOpen) {
                rightCommand = quitButton;
            }
            // Invite mode takes priority over the dialog settings above.
            if (inviting) {
                centerCommand = itemsButton;
                rightCommand = chatModeButton;
                leftCommand = null;
            }
        } else {
            centerCommand = chatButton;
            rightCommand = chatPanel.sendCommand;
        }
        chatPanel.update();
        // dialog is static and must be assigned before the first tick.
        dialog.animateScroll();
        CloudLayer.update();
    }

    @Override
    public void paint(Graphics g) {
        // Painting order matters: backdrop, ground row, overlay, bottom panels, seats, header and
        // grid, then dialog, chat and base softkeys on top.
        Backdrop.draw(g);
        // Repeats the ground tile every 32 px across the width, 111 px above the bottom edge.
        for (int y = 0; y < GameCanvas.screenWidth; y += 32) {
            g.drawImage(tileImage, y, GameCanvas.screenHeight - 96 - 15, 0);
        }
        CloudLayer.paint(g);
        // Touch mode shifts the bottom panels 20 px up to make room for on-screen controls.
        if (GameCanvas.hasPointerEvents) {
            g.translate(0, -15);
            g.translate(0, -5);
        }
        g.setColor(12965614);
        g.fillRect(0, GameCanvas.screenHeight - 96, GameCanvas.screenWidth, 45);
        // The number of strips is the screen width divided by the line image width, starting at x
        // = 33.
        for (int i = 0; i < GameCanvas.screenWidth / lineImage.getWidth(); i++) {
            GameUtil.drawImageRegion(g, lineImage, 0, 16, 33, 8, 0, (i + 1) * 33, GameCanvas.screenHeight - 96, 0);
        }
        g.fillRect(0, GameCanvas.screenHeight - 68, GameCanvas.screenWidth, 68);
        g.fillRect(0, GameCanvas.screenHeight - 96 - 12, 75, 45);
        g.fillRect(GameCanvas.screenWidth - 75, GameCanvas.screenHeight - 96 - 12, 75, 45);
        g.setColor(6985149);
        g.drawRect(-1, GameCanvas.screenHeight - 96 - 12, 76, 45);
        g.drawRect(GameCanvas.screenWidth - 76, GameCanvas.screenHeight - 96 - 12, 76, 45);
        g.setColor(9289);
        g.drawLine(76, GameCanvas.screenHeight - 96 - 12, 76, GameCanvas.screenHeight - 96 + 33);
        g.drawLine(GameCanvas.screenWidth - 77, GameCanvas.screenHeight - 96 - 12, GameCanvas.screenWidth - 77, GameCanvas.screenHeight - 96 + 33);
        for (int i = 0; i < GameCanvas.screenWidth; i++) {
            GameUtil.drawImageRegion(g, lineImage, 0, 16, 33, 8, 0, i * 33, GameCanvas.screenHeight - 68, 0);
        }
        g.setColor(6985149);
        g.drawLine(0, GameCanvas.screenHeight - 60, GameCanvas.screenWidth, GameCanvas.screenHeight - 60);
        for (int i = 0; i < 2; i++) {
            GameUtil.drawImageRegion(g, lineImage, 0, 16, 33, 8, 0, i * 33, GameCanvas.screenHeight - 96 - 20, 0);
            GameUtil.drawImageRegion(g, lineImage, 0, 16, 33, 8, 0, GameCanvas.screenWidth - i * 33, GameCanvas.screenHeight - 96 - 20, 24);
        }
        GameUtil.drawImageRegion(g, lineImage, 0, 0, 33, 8, 0, 66, GameCanvas.screenHeight - 96 - 20, 0);
        GameUtil.drawImageRegion(g, lineImage, 0, 8, 33, 8, 0, GameCanvas.screenWidth - 66, GameCanvas.screenHeight - 96 - 20, 24);
        // Clears the vertical translation so seats use absolute coordinates, and touch mode then
        // lifts them 15 px.
        g.translate(0, -g.getTranslateY());
        if (GameCanvas.hasPointerEvents) {
            g.translate(0, -15);
        }
        if (mapType != 7) {
            for (int i = 0; i < 8; i++) {
                if (i < slots.size()) {
                    PlayerProfile slot = (PlayerProfile) slots.elementAt(i);
                    // Seats with id -1 are empty and are not drawn.
                    if (slot.slotId != -1) {
                        // Odd seats are on the right side, so their sprite, weapon and offsets are
                        // mirrored.
                        boolean flip = i % 2 != 0;
                        Gunner.drawWeapon(g, slot.setIndex, 5, slotX[i] + (flip ? -2 : 2), slotY[i] + (GameCanvas.hasPointerEvents ? 8 : 13), flip ? 0 : 2, slot.currentTable);
                        slot.draw(g, slotX[i] + (flip ? -2 : 2), slotY[i] + (GameCanvas.hasPointerEvents ? 8 : 13), flip ? 0 : 2);
                        if (slot.clanIcon != null) {
                            g.drawImage(slot.clanIcon, slotX[i] - 18, slotY[i] - (BaseScreen.commandBarHeight - 4), 0);
                        }
                        drawTile(g, slot.rank, slotX[i], slotY[i] - 15, 3);
                        (mapType != 5 && i % 2 == 0 ? Fonts.primary : Fonts.secondary).drawString(g, slot.name, slotX[i], slotY[i] + 15, 2);
                        // "ok" marks ready non-host seats; the host gets the host label in the
                        // same spot instead.
                        if (slot.ready && slot.slotId != hostId) {
                            Fonts.normal.drawString(g, "ok", slotX[i], slotY[i] - 32, 2);
                        }
                        if (slot.slotId == hostId) {
                            Fonts.normal.drawString(g, Strings.host(), slotX[i], slotY[i] - 32, 2);
                        }
                    }
                }
            }
        } else {
            // In this layout every occupied seat is drawn at seat 0's position, with flip and font
            // still chosen by the seat's parity.
            for (int i = 0; i < slots.size(); i++) {
                PlayerProfile slot = (PlayerProfile) slots.elementAt(i);
                if (slot.slotId != -1) {
                    boolean flip = i % 2 != 0;
                    Gunner.drawWeapon(g, slot.setIndex, 5, slotX[0] + (flip ? -2 : 2), slotY[0] + (GameCanvas.hasPointerEvents ? 8 : 13), flip ? 0 : 2, slot.currentTable);
                    slot.draw(g, slotX[0] + (flip ? -2 : 2), slotY[0] + (GameCanvas.hasPointerEvents ? 8 : 13), flip ? 0 : 2);
                    if (slot.clanIcon != null) {
                        g.drawImage(slot.clanIcon, slotX[0] - 18, slotY[0] - (BaseScreen.commandBarHeight - 4), 0);
                    }
                    drawTile(g, slot.rank, slotX[0], slotY[0] - 15, 3);
                    (i % 2 != 0 ? Fonts.secondary : Fonts.primary).drawString(g, slot.name, slotX[0], slotY[0] + 15, 2);
                    if (slot.ready && slot.slotId != hostId) {
                        Fonts.normal.drawString(g, "ok", slotX[0], slotY[0] - 32, 2);
                    }
                    if (slot.slotId == hostId) {
                        Fonts.normal.drawString(g, Strings.host(), slotX[0], slotY[0] - 32, 2);
                    }
                }
            }
        }
        if (GameCanvas.screenHeight > 220) {
            try {
                if (mapType == 5) {
                    // Counts from the end of levelIndexes. For example, length 10, mapCount 12 and
                    // levelIndex 11 gives 10 - 1 = 9. Any indexing failure is swallowed, so
                    // nothing is drawn.
                    int levelIndex2 = levelIndexes.length - (DataTable.mapCount - RoomScene.levelIndex);
                    // Shows frame 1 for six of every ten frames and frame 0 for the rest, which
                    // makes the icon blink.
                    Gunner.drawWeapon(g, levelIcons[levelIndex2], GameCanvas.frameCounter % 10 <= 5 ? 1 : 0, GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 95 - (GameCanvas.hasPointerEvents ? 4 : 0), 2, null);
                }
            } catch (Exception e) {
            }
        }
        // Resets the vertical translation again so the header uses absolute y values.
        g.translate(0, -g.getTranslateY());
        // Short screens put the level, status and map lines in the header; those wider than 300 px
        // also get a white box with the map thumbnail.
        if (GameCanvas.screenHeight < 300) {
            if (GameCanvas.screenWidth <= 300) {
                Fonts.normal.drawString(g, Strings.roomLabel() + ": " + level, GameCanvas.centerX, 10, 2);
                Fonts.normal.drawString(g, ItemListScreen.statusText, GameCanvas.centerX, 25, 2);
                Fonts.normal.drawString(g, "" + (RoomScene.levelIndex + 1) + ". " + DataTable.mapNames[RoomScene.levelIndex], GameCanvas.centerX, 40, 2);
            } else {
                g.setColor(16777215);
                g.fillRect(GameCanvas.centerX - 88, 13, 76, 46);
                try {
                    Fonts.normal.drawString(g, Strings.roomLabel() + ": " + level, GameCanvas.centerX, 12, 0);
                    Fonts.normal.drawString(g, ItemListScreen.statusText, GameCanvas.centerX, 27, 0);
                    Fonts.normal.drawString(g, "" + (RoomScene.levelIndex + 1) + ". " + DataTable.mapNames[RoomScene.levelIndex], GameCanvas.centerX, 42, 0);
                    if (mapImages[RoomScene.levelIndex] != null) {
                        g.drawImage(mapImages[RoomScene.levelIndex], GameCanvas.centerX - 50, 36, 3);
                    }
                } catch (Exception e) {
                    // A missing map image or name, or an out-of-range levelIndex, falls back to
                    // the generic random-map picture.
                    g.drawImage(fallbackMap, GameCanvas.centerX - 50, 36, 3);
                }
                g.drawImage(frameImage, GameCanvas.centerX - 50, 36, 3);
                if (teamId != 0) {
                    Fonts.normal.drawString(g, teamId + Strings.coinSuffix(), GameCanvas.screenWidth / 2, 65, 3);
                }
            }
            if (GameCanvas.screenWidth < 200 && teamId != 0) {
                Fonts.normal.drawString(g, teamId + Strings.coinSuffix(), GameCanvas.screenWidth / 2, 60, 3);
            }
        } else {
            // Tall screens place the header text lower; their map preview is drawn further down.
            Fonts.normal.drawString(g, Strings.roomLabel() + ": " + level, GameCanvas.centerX, 85, 2);
            Fonts.normal.drawString(g, ItemListScreen.statusText, GameCanvas.centerX, 100, 2);
            if (teamId != 0) {
                Fonts.normal.drawString(g, teamId + Strings.coinSuffix(), GameCanvas.screenWidth / 2, 120, 3);
            }
        }
        PlayerProfile player = TerrainMidlet.player;
        String winLose = GameUtil.formatThousands(player.wins) + Strings.coinSuffix() + " - " + GameUtil.formatThousands(player.losses) + Strings.gemSuffix();
        Fonts.small.drawString(g, "Lvl " + player.level + "  " + winLose, 6, GameCanvas.screenHeight - BaseScreen.commandBarHeight - 35, 0);
        AbilityScreen.drawExpBar(g, 5, GameCanvas.screenHeight - BaseScreen.commandBarHeight - 20);
        int centerX;
        if (GameCanvas.screenWidth > 200) {
            // Centers the coin display between x = 105 and the grid; for example, panelX 163 gives
            // 134.
            int mid = 105 + (panelX - 105) / 2;
            g.drawImage(BaseScreen.coinIcon, mid, GameCanvas.screenHeight - BaseScreen.commandBarHeight - 26, 3);
            Fonts.normal.drawString(g, String.valueOf(player.gold), mid, GameCanvas.screenHeight - BaseScreen.commandBarHeight - 17, 3);
        }
        drawPanelNarrow(g, panelX, panelY);
        // Tall screens show the map preview at the top; on a lookup failure they show the generic
        // image and the text "Unknow".
        if (GameCanvas.screenHeight > 300) {
            g.setColor(16777215);
            g.fillRect(GameCanvas.centerX - 38, 13, 76, 46);
            try {
                if (mapImages[RoomScene.levelIndex] != null) {
                    g.drawImage(mapImages[RoomScene.levelIndex], GameCanvas.centerX, 36, 3);
                    Fonts.normal.drawString(g, "" + (RoomScene.levelIndex + 1) + ". " + DataTable.mapNames[RoomScene.levelIndex], GameCanvas.centerX, 70, 2);
                }
            } catch (Exception e) {
                g.drawImage(fallbackMap, GameCanvas.centerX, 36, 3);
                Fonts.normal.drawString(g, "Unknow", GameCanvas.centerX, 70, 2);
            }
            g.drawImage(frameImage, GameCanvas.centerX, 36, 3);
        }
        if (inviting) {
            drawPanelWide(g, boxX, boxY);
        }
        if (dialogOpen) {
            // Subtraction binds tighter than the shift, so this is (width - dialog.gridWidth) / 2; for
            // example, 240 and 160 give 40.
            int dialogX = GameCanvas.screenWidth - dialog.gridWidth >> 1;
            int dialogY = (GameCanvas.screenHeight - BaseScreen.commandBarHeight) / 2 - 80;
            BaseScreen.drawPanel(g, dialogY, GameCanvas.hasPointerEvents ? 4 : 3, GameCanvas.hasPointerEvents ? 138 : 118, Strings.dialogTitle());
            dialog.draw(dialogX, dialogY + 25, g, TradeScreen.getQuantities());
            centerX = GameCanvas.screenWidth / 2;
            int labelY = dialogY + (GameCanvas.hasPointerEvents ? 115 : 95);
            Fonts.small.drawString(g, TradeScreen.getItem(dialog.selected).label, centerX, labelY, 3);
        }
        // Clears both translations and the clip so chat, the chat icon and the base softkeys draw
        // in screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The chat line is only painted while it holds text.
        if (!chatPanel.getText().equals("")) {
            chatPanel.paint(g);
        }
        if (GameCanvas.hasPointerEvents) {
            g.drawImage(chatIcon, 30, 10, 0);
        }
        super.paint(g);
    }

    /**
     * Draws the 12x12 cell at row tileIndex of the sheet; for example, rank 3 reads from y = 36.
     * Drawing failures, such as an index past the sheet, are ignored.
     */
    public static void drawTile(Graphics g, int tileIndex, int x, int y, int anchor) {
        try {
            GameUtil.drawImageRegion(g, tileSheet, 0, tileIndex * 12, 12, 12, 0, x, y, anchor);
        } catch (Exception e) {
        }
    }

    /**
     * Requests each seat's clan icon (clanId); every element must be a non-null PlayerProfile.
     */
    public void releaseSlotResources() {
        for (int i = 0; i < slots.size(); i++) {
            PlayerProfile slot = (PlayerProfile) slots.elementAt(i);
            Game.getInstance().request_use_powerup(slot.clanId);
        }
    }

    /**
     * On entry, choices are re-marked by TradeScreen, firing is stopped and any leftover game
     * screen references are released.
     */
    @Override
    public void onShow() {
        super.onShow();
        choices = TradeScreen.markAffordable(choices);
        Gunner.isFiring = false;
        if (GameState.instance != null) {
            GameState.releaseRefs();
        }
    }

    /**
     * The frame is drawn 40 px above the grid. The values of TradeScreen items 12-15 appear under
     * the four bottom-row cells, 40 px apart and 52 px down. The highlight is hidden while the
     * dialog is open.
     */
    private void drawPanelWide(Graphics g, int x, int y) {
        BaseScreen.drawPanel(g, boxY - 40, 4, 120, Strings.dialogTitle());
        int highlight = dialogOpen ? -1 : selection;
        Item.drawGrid(g, choices, highlight, x, y, true, null);
        for (int i = 0; i < choices.length; i++) {
            if (i == choices.length - 1) {
                drawLabel(g, TradeScreen.getItem(15).value, x + 120 + 9, y + 52);
            }
            if (i == choices.length - 2) {
                drawLabel(g, TradeScreen.getItem(14).value, x + 80 + 9, y + 52);
            }
            if (i == choices.length - 3) {
                drawLabel(g, TradeScreen.getItem(13).value, x + 40 + 9, y + 52);
            }
            if (i == choices.length - 4) {
                drawLabel(g, TradeScreen.getItem(12).value, x + 9, y + 52);
            }
        }
    }

    /**
     * Same labels as the wide grid, scaled to 18-px cells and placed 28 px down.
     */
    private void drawPanelNarrow(Graphics g, int x, int y) {
        int highlight = dialogOpen ? -1 : selection;
        Item.drawGrid(g, choices, highlight, x, y, false, null);
        for (int i = 0; i < choices.length; i++) {
            if (i == choices.length - 1) {
                drawLabel(g, TradeScreen.getItem(15).value, x + 54 + 9, y + 28);
            }
            if (i == choices.length - 2) {
                drawLabel(g, TradeScreen.getItem(14).value, x + 36 + 9, y + 28);
            }
            if (i == choices.length - 3) {
                drawLabel(g, TradeScreen.getItem(13).value, x + 18 + 9, y + 28);
            }
            if (i == choices.length - 4) {
                drawLabel(g, TradeScreen.getItem(12).value, x + 9, y + 28);
            }
        }
    }

    private static void drawLabel(Graphics g, int value, int x, int y) {
        Fonts.secondary.drawString(g, String.valueOf(value), x, y, 0);
    }

    /**
     * Returns the name of the first seat with the id, or an empty string when no seat has it.
     */
    public final String getNameOf(int playerId) {
        for (int i = 0; i < slots.size(); i++) {
            PlayerProfile slot = (PlayerProfile) slots.elementAt(i);
            if (slot.slotId == playerId) {
                return slot.name;
            }
        }
        return "";
    }

    /**
     * Same search as getNameOf, returning the profile object or null.
     */
    public final PlayerProfile findSlot(int playerId) {
        for (int i = 0; i < slots.size(); i++) {
            PlayerProfile slot = (PlayerProfile) slots.elementAt(i);
            if (slot.slotId == playerId) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Keeps the caller's Vector itself, so later changes to it are visible here. The host is
     * marked before the local seat is found. If the player is absent, mySlotIndex keeps its
     * previous value.
     */
    public void setup(int hostId, int teamId, Vector slots) {
        this.teamId = teamId;
        this.slots = slots;
        setHost(hostId);
        for (int i = 0; i < slots.size(); i++) {
            if (((PlayerProfile) slots.elementAt(i)).slotId == TerrainMidlet.player.slotId) {
                mySlotIndex = i;
                return;
            }
        }
    }

    public int getHostId() {
        return hostId;
    }

    /**
     * Unlike setHost, this leaves every ready flag unchanged.
     */
    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    /**
     * Only the host seat is forced ready; other seats keep their flags.
     */
    public void setHost(int id) {
        hostId = id;
        for (int i = 0; i < slots.size(); i++) {
            PlayerProfile slot = (PlayerProfile) slots.elementAt(i);
            if (slot.slotId == hostId) {
                slot.ready = true;
            }
        }
    }

    /**
     * The bubble sits 10 px above the seat; an unknown id shows nothing.
     */
    public void showBubble(int playerId, String text) {
        int index = indexOfSlot(playerId);
        if (index >= 0 && index < slotX.length) {
            new MessageBubble().show(90, slotX[index], slotY[index] - 10, text);
        }
    }

    /**
     * Empties the seat in place, so the indices of the other seats do not shift.
     */
    public void clearSlot(int playerId) {
        for (int i = 0; i < slots.size(); i++) {
            PlayerProfile slot = (PlayerProfile) slots.elementAt(i);
            if (slot.slotId == playerId) {
                slot.slotId = -1;
                slot.ready = false;
            }
        }
    }

    /**
     * Leaves exactly the host seat ready and clears every other seat.
     */
    public void refreshSelection() {
        for (int i = 0; i < slots.size(); i++) {
            PlayerProfile slot = (PlayerProfile) slots.elementAt(i);
            slot.ready = (slot.slotId == hostId);
        }
    }

    /**
     * Every ready flag is cleared, the host's included.
     */
    public void setTeamId(int teamId) {
        this.teamId = teamId;
        for (int i = 0; i < slots.size(); i++) {
            PlayerProfile slot = (PlayerProfile) slots.elementAt(i);
            slot.ready = false;
        }
    }

    @Override
    public final void handleKey(int keyCode) {
        if (GameCanvas.activeScreen == null) {
            chatPanel.keyPressed(keyCode);
        }
    }

    // Accessors used by the menu actions
    static int hostIdOf(RoomScene scene) {
        return scene.hostId;
    }

    static MenuItem mapButtonOf(RoomScene scene) {
        return scene.mapButton;
    }

    static MenuItem inviteButtonOf(RoomScene scene) {
        return scene.inviteButton;
    }

    /**
     * Tries the cached index first, then scans and caches the result; null when the local player
     * has no seat.
     */
    public final PlayerProfile getMySlot() {
        if (mySlotIndex >= 0 && mySlotIndex < slots.size()) {
            return (PlayerProfile) slots.elementAt(mySlotIndex);
        }
        for (int i = 0; i < slots.size(); i++) {
            PlayerProfile slot = (PlayerProfile) slots.elementAt(i);
            if (slot != null && slot.slotId == TerrainMidlet.player.slotId) {
                mySlotIndex = i;
                return slot;
            }
        }
        return null;
    }

    /**
     * Same lookup as getMySlot, returning the index, or -1 when the local player has no seat.
     */
    static int mySlotIndexOf(RoomScene scene) {
        if (scene.mySlotIndex >= 0 && scene.mySlotIndex < scene.slots.size()) {
            return scene.mySlotIndex;
        }
        for (int i = 0; i < scene.slots.size(); i++) {
            PlayerProfile slot = (PlayerProfile) scene.slots.elementAt(i);
            if (slot != null && slot.slotId == TerrainMidlet.player.slotId) {
                scene.mySlotIndex = i;
                return i;
            }
        }
        return -1;
    }

    static MenuItem changeTeamButtonOf(RoomScene scene) {
        return scene.changeTeamButton;
    }

    static MenuItem playersButtonOf(RoomScene scene) {
        return scene.playersButton;
    }

    static MenuItem helpButtonOf(RoomScene scene) {
        return scene.helpButton;
    }

    static MenuItem optionsButtonOf(RoomScene scene) {
        return scene.optionsButton;
    }

    static MenuItem leaveButtonOf(RoomScene scene) {
        return scene.leaveButton;
    }

    static int cooldownOf(RoomScene scene) {
        return scene.cooldown;
    }

    /**
     * Sets 30 ticks, which update() then counts down one per frame.
     */
    static void startCooldown(RoomScene scene) {
        scene.cooldown = 30;
    }

    static int teamIdOf(RoomScene scene) {
        return scene.teamId;
    }

    /**
     * Ends invite mode, so the wide grid and the invite softkeys go away on the next frame.
     */
    static void closeInvite(RoomScene scene) {
        scene.inviting = false;
    }

    static int selectionOf(RoomScene scene) {
        return scene.selection;
    }

    static boolean isDialogOpen(RoomScene scene) {
        return scene.dialogOpen;
    }

    static void setDialogOpen(RoomScene scene, boolean dialogOpen) {
        scene.dialogOpen = dialogOpen;
    }

    /**
     * Returns false for every scene; the pendingReset field is not read here.
     */
    static boolean isPendingReset(RoomScene scene) {
        return false;
    }

    static void clearPendingReset(RoomScene scene) {
        scene.pendingReset = false;
    }
}
