/*
 * Decodes each server message into game state and screen changes. handleEvent switches on the
 * message command and reads the payload fields in the order the server writes them. It then either
 * fills shared static state (the local profile, the roster, the room, the inventory, the image
 * caches) or passes the parsed values to the NetworkCallbacks listener set through setListener,
 * which also receives the connection events. Several in-match cases block the calling thread on
 * the shared lock, and replies 14, 50 and 83 notify it. An exception while reading stops that
 * message and is printed, and changes made before the failing read stay in place.
 */
package game;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Central packet dispatcher.
 * Parses incoming server messages and routes them to the appropriate
 * screen or game component.
 */
public final class PacketDispatcher implements ScreenHandler {

    /**
     * Receives connection events and most parsed lists, chats and notices; it is null until
     * setListener runs, and every case that calls it assumes it is set.
     */
    private NetworkCallbacks listener;
    private static PacketDispatcher instance;
    /**
     * Set by reply 20 when a match starts and cleared by the next reply 24, which clears the
     * loading message only while this flag is set.
     */
    public static boolean roundStarted = false;
    /** Monitor used to pause packet handling while in-game animations play. */
    public static Object lock = new Object();

    /**
     * Creates the dispatcher on the first call and returns that same instance afterwards; the
     * listener still has to be attached separately with setListener.
     */
    public static PacketDispatcher getInstance() {
        if (instance == null) {
            instance = new PacketDispatcher();
        }
        return instance;
    }

    /**
     * The three connection callbacks pass straight through to the listener, so setListener must
     * have run before the connection reports any state.
     */
    @Override
    public final void onConnected() {
        listener.onConnected();
    }

    @Override
    public final void onConnecting() {
        listener.onConnecting();
    }

    @Override
    public final void onDisconnected() {
        listener.onDisconnected();
    }

    /**
     * Main packet dispatch.
     * Parses the payload according to the message type.
     */
    @Override
    public final void handleEvent(Message packet) {
        // A null message is ignored without touching any state.
        if (packet == null) {
            return;
        }
        // Each field is read from packet.getInput() in wire order, so a case must read exactly the
        // fields the server sends. One read too many or too few shifts every later field of that
        // message.
        try {
            switch (packet.command) {
                // Update notice. After setupMenuItems(1), the first string becomes the upper-cased
                // label of the menu entry at GameMenu.updateEntry. The text and the title go to
                // LoadingScreen, whose title OpenUrlAction later opens as the download link.
                case -100: {
                    String name = packet.getInput().readUTF();
                    String text = packet.getInput().readUTF();
                    String title = packet.getInput().readUTF();
                    GameMenu.setupMenuItems(1);
                    GameMenu.menuLabels[GameMenu.updateEntry] = name.toUpperCase();
                    if (LoadingScreen.instance == null) {
                        LoadingScreen.instance = new LoadingScreen();
                    }
                    LoadingScreen.text = text;
                    LoadingScreen.title = title;
                    LoadingScreen.instance.init();
                    return;
                }
                // Dice messages go whole to DicePacketHandler, which reads their payload itself.
                case -98:
                    DicePacketHandler.dispatch(packet);
                    return;
                case -26: { // Set agent + provider (save to local)
                    String agent = packet.getInput().readUTF();
                    byte provider = packet.getInput().readByte();
                    System.out.println("[ca] agent= " + agent + " provider= " + provider);
                    // providerId changes at once, and saveByte and saveString also store the
                    // provider byte and the agent string locally under the keys provider and
                    // agent.
                    TerrainMidlet.providerId = provider;
                    GameUtil.saveByte("provider", provider);
                    GameUtil.saveString("agent", agent);
                    return;
                }
                // A profile id followed by a question. Choosing yes runs ViewProfileAction with
                // that id.
                case -25: {
                    int profileId = packet.getInput().readInt();
                    GameCanvas.showChoiceDialog(packet.getInput().readUTF(), new ViewProfileAction(profileId));
                    return;
                }
                // The count byte comes before the cup int. The cup total is stored every time, but
                // the gain animation plays only on the local gunner while the match scene is
                // active and that seat holds a gunner.
                case -24: {
                    byte count = packet.getInput().readByte();
                    int cup = packet.getInput().readInt();
                    System.out.println("[ca] curr CUP= " + cup);
                    TerrainMidlet.player.cup = cup;
                    if (GameCanvas.sceneManager == GameState.instance && PlayerRoster.players[GameState.localPlayerIndex] != null) {
                        PlayerRoster.players[GameState.localPlayerIndex].showScoreGain(count);
                        return;
                    }
                    return;
                }
                case -23: { // Mission data update
                    // The dialog is cleared before parsing. Missions carry no count and are read
                    // until the stream is empty, each as id, level, title, description, goal,
                    // progress and completed.
                    GameCanvas.clearDialog();
                    Vector missions = new Vector();
                    while (packet.getInput().available() > 0) {
                        Mission mission = new Mission();
                        mission.id = packet.getInput().readByte();
                        mission.level = packet.getInput().readByte();
                        mission.title = packet.getInput().readUTF();
                        mission.description = packet.getInput().readUTF();
                        mission.goal = packet.getInput().readInt();
                        mission.progress = packet.getInput().readInt();
                        mission.completed = packet.getInput().readBoolean();
                        System.out.println("[ca] id = " + mission.id + " level= " + mission.level + " name= " + mission.title
                                + " require=" + mission.goal + " have= " + mission.progress + " reward= " + mission.description);
                        missions.addElement(mission);
                    }
                    MissionScreen.instance.setMissions(missions);
                    MissionScreen.instance.onShow();
                    return;
                }
                // Updates the item open in the detail screen, which reply 117 sets, with a new
                // rarity long and quantity int; the screen and its selected item must already
                // exist.
                case -22:
                    RankScreen.detailScreen.selectedItem.rarity = packet.getInput().readLong();
                    RankScreen.detailScreen.selectedItem.quantity = packet.getInput().readInt();
                    return;
                // Renames ItemListPanel entries. The target entry is index + offset + 1, so index
                // 2 with offset 3 renames entry 6.
                case -19: {
                    byte count = packet.getInput().readByte();
                    for (int i = 0; i < count; i++) {
                        byte index = packet.getInput().readByte();
                        String name = packet.getInput().readUTF();
                        byte offset = packet.getInput().readByte();
                        ItemListPanel.instance.setEntryName(index + offset + 1, name);
                    }
                    return;
                }
                case -18: { // Crafting response
                    byte formulaType = packet.getInput().readByte();
                    System.out.println("[ca] FOMULA= " + formulaType);
                    // Formula type 0 only shows the info text in a notice, and type 1 carries the
                    // recipe list. Any other value returns after the type check below without
                    // reading more.
                    if (formulaType == 0) {
                        String info = packet.getInput().readUTF();
                        System.out.println("[ca] fInfo= " + info);
                        GameCanvas.showNotice(info, new ClosePanelTaskJ());
                    }
                    if (formulaType != 1) {
                        return;
                    }
                    // The recipe list is emptied before the new recipes are added in reply order.
                    // The loop index i sent with each missing-icon request is what reply 126 with
                    // target 4 passes to RecipeScreen.getItem.
                    RecipeScreen.instance.items.removeAllElements();
                    GameCanvas.clearDialog();
                    short equipId = packet.getInput().readShort();
                    byte recipeCount = packet.getInput().readByte();
                    System.out.println("[ca] feId: " + equipId + " nFomular= " + recipeCount);
                    for (int i = 0; i < recipeCount; i++) {
                        Recipe recipe = new Recipe();
                        short createdId = packet.getInput().readShort();
                        String equipName = packet.getInput().readUTF();
                        byte levelRequired = packet.getInput().readByte();
                        byte gunId = packet.getInput().readByte();
                        byte formulaKind = packet.getInput().readByte();
                        System.out.println("[ca] id item create= " + createdId + " type Fomula= " + formulaKind
                                + " gun= " + gunId + " lvRequire: " + levelRequired);
                        // Both the crafted item and the needed item are looked up among the item
                        // templates by gun id, formula kind and item id. Their display names are
                        // then overwritten with the names sent here.
                        recipe.craftedItem = ItemSlots.findItem(gunId, formulaKind, createdId);
                        recipe.craftedItem.iconName = equipName;
                        System.out.println("[ca] Name equip= " + equipName);
                        recipe.requiredLevel = levelRequired;
                        recipe.recipeId = equipId;
                        // The four material arrays all take materialCount as their length, so
                        // index j lines up the icon, count text, name and id of one material.
                        short materialCount = packet.getInput().readShort();
                        recipe.materialIcons = new Image[materialCount];
                        recipe.materialCounts = new String[materialCount];
                        recipe.materialNames = new String[materialCount];
                        recipe.materialIds = new int[materialCount];
                        for (int j = 0; j < materialCount; j++) {
                            short materialId = packet.getInput().readShort();
                            String materialName;
                            recipe.materialNames[j] = materialName = packet.getInput().readUTF();
                            // A cached icon is used at once. Otherwise the slot stays null until
                            // reply 126 with target 4 fills every material of that recipe whose id
                            // matches.
                            if (ImageCache.contains(materialId)) {
                                recipe.materialIcons[j] = ImageCache.get(materialId);
                            } else {
                                Game.getInstance().request_get_icon_materials((byte) 4, materialId, (byte) i);
                            }
                            recipe.materialIds[j] = materialId;
                            int required = packet.getInput().readUnsignedShort();
                            int owned = packet.getInput().readUnsignedShort();
                            // Counts are shown as owned/required, so 3 owned of 5 required reads
                            // 3/5. Both values are unsigned shorts, 0 to 65535.
                            recipe.materialCounts[j] = owned + "/" + required;
                            System.out.println("[ca]  Image id= " + materialId + " name= " + materialName
                                    + " numMaterial= " + recipe.materialCounts[j]);
                        }
                        short neededId = packet.getInput().readShort();
                        String neededName = packet.getInput().readUTF();
                        byte neededLevel = packet.getInput().readByte();
                        // A level of 0 adds nothing to the name, while level 2 appends a space and
                        // 2.
                        String neededFullName = neededName + (neededLevel == 0 ? "" : " " + neededLevel);
                        boolean hasEquip = packet.getInput().readBoolean();
                        boolean finished = packet.getInput().readBoolean();
                        byte detailCount = packet.getInput().readByte();
                        recipe.subtitles = new String[detailCount];
                        for (int j = 0; j < detailCount; j++) {
                            recipe.subtitles[j] = packet.getInput().readUTF();
                            System.out.println("[ca] detail=" + recipe.subtitles[j]);
                        }
                        // Each detail line takes 18 px, so three lines give a height of 54.
                        recipe.height = detailCount * 18;
                        recipe.hasNeededItem = hasEquip;
                        recipe.neededItem = ItemSlots.findItem(gunId, formulaKind, neededId);
                        recipe.neededItem.iconName = neededFullName;
                        recipe.finished = finished;
                        System.out.println("[ca] idEquipNeed=" + neededId + " equipNeedName=" + neededFullName);
                        System.out.println("[ca] is Have= " + hasEquip);
                        System.out.println("[ca] is Finish= " + finished);
                        RecipeScreen.instance.addItem(recipe);
                    }
                    // The parent is the inventory or the item menu when one of them is active,
                    // otherwise whatever scene is active. With no active scene the previous parent
                    // stays.
                    if (GameCanvas.sceneManager == InventoryScreen.instance) {
                        RecipeScreen.instance.parentScreen = InventoryScreen.instance;
                    } else if (GameCanvas.sceneManager == ItemMenuScreen.instance) {
                        RecipeScreen.instance.parentScreen = ItemMenuScreen.instance;
                    } else if (GameCanvas.sceneManager != null) {
                        RecipeScreen.instance.parentScreen = GameCanvas.sceneManager;
                    }
                    // An empty recipe list opens nothing. Otherwise the recipe screen is attached
                    // only when the inventory or the item menu is the active scene.
                    if (RecipeScreen.instance.items.isEmpty()) {
                        return;
                    }
                    if (GameCanvas.sceneManager == InventoryScreen.instance) {
                        RecipeScreen.instance.attach(InventoryScreen.instance);
                    }
                    if (GameCanvas.sceneManager == ItemMenuScreen.instance) {
                        RecipeScreen.instance.attach(ItemMenuScreen.instance);
                        return;
                    }
                    return;
                }
                // Gift id -1 shows a countdown with a message, 0 fills one grid cell, and -2 fills
                // all twelve. Any other id reads nothing more.
                case -17: {
                    byte giftId = packet.getInput().readByte();
                    System.out.println("[ca] Lucky Gift id= " + giftId);
                    if (giftId == -1) {
                        byte result = packet.getInput().readByte();
                        String message = packet.getInput().readUTF();
                        // On screens narrower than 200 px the message also appears as a dialog.
                        // The wrapped grid labels are built in every case, with a width of the
                        // screen less 80 px.
                        if (GameCanvas.screenWidth < 200) {
                            GameCanvas.showMessage(message);
                        }
                        GridMenuScreen.labels = Fonts.normal.wrap(message, GameCanvas.screenWidth - 80);
                        GridMenuScreen.timer = new CountdownTimer();
                        // The countdown runs for the result byte sent ahead of the message.
                        GridMenuScreen.timer.setDuration(result);
                        GridMenuScreen.timer.reset();
                        GridMenuScreen.instance.onShow();
                        return;
                    }
                    if (giftId == 0) {
                        byte cellIndex = packet.getInput().readByte();
                        FloatingLabel cell = new FloatingLabel();
                        byte type = packet.getInput().readByte();
                        byte iconId = packet.getInput().readByte();
                        String name = packet.getInput().readUTF();
                        cell.kind = cellIndex;
                        cell.state = type;
                        cell.text = name;
                        cell.iconId = iconId;
                        cell.moving = true;
                        cell.finished = true;
                        GridMenuScreen.instance.cells[cellIndex] = cell;
                        System.out.println("[ca] index= " + cellIndex + "idIcon= " + cell.iconId);
                        // Cells with state 2 need their icon from the server. The request carries
                        // the cell index, which reply 126 with target 3 passes to findCell. The id
                        // is masked with 0xff, so a byte of -56 asks for icon 200.
                        if (cell.state == 2) {
                            Game.getInstance().request_get_icon_materials((byte) 3, (short) (cell.iconId & 0xff), cellIndex);
                        }
                    }
                    // After a single cell (gift id 0) this check ends the reply as well.
                    if (giftId != -2) {
                        return;
                    }
                    // Each of the twelve cells starts with a type byte. A value of -1 is an empty
                    // cell with no further fields, and the cell object already in that slot stays.
                    for (int i = 0; i < 12; i++) {
                        FloatingLabel cell = new FloatingLabel();
                        byte type = packet.getInput().readByte();
                        System.out.println("[ca] type= " + type);
                        if (type != -1) {
                            byte iconId = packet.getInput().readByte();
                            String name = packet.getInput().readUTF();
                            cell.kind = i;
                            cell.state = type;
                            cell.text = name;
                            cell.iconId = iconId;
                            cell.finished = true;
                            cell.moving = true;
                            GridMenuScreen.instance.cells[i] = cell;
                            // Each filled cell has its entry in ids reset to -1.
                            GridMenuScreen.instance.ids[i] = -1;
                            if (cell.state == 2) {
                                Game.getInstance().request_get_icon_materials((byte) 3, (short) (cell.iconId & 0xff), (byte) i);
                            }
                        }
                    }
                    // The grid is locked and rebuilt only after all twelve cells are read.
                    GridMenuScreen.instance.locked = true;
                    GridMenuScreen.instance.rebuild();
                    return;
                }
                case -14: { // List update
                    byte listType = packet.getInput().readByte();
                    System.out.println("[ca] TypE= " + listType);
                    // Any type other than -1 carries a player list read until the stream ends.
                    // Type -1 instead carries a counted list of labels for the menu group at index
                    // 7.
                    if (listType != -1) {
                        byte page = packet.getInput().readByte();
                        String str = packet.getInput().readUTF();
                        Vector vector = new Vector();
                        System.out.println("[ca] page= " + page + " s34= " + str);
                        while (packet.getInput().available() > 0) {
                            PlayerProfile listed = new PlayerProfile();
                            listed.slotId = packet.getInput().readInt();
                            listed.name = packet.getInput().readUTF();
                            listed.setIndex = packet.getInput().readByte();
                            listed.clanId = packet.getInput().readShort();
                            listed.level = packet.getInput().readShort();
                            listed.score = packet.getInput().readByte();
                            // updateRank runs as soon as level and score are read. The five equip
                            // ids go into the row of the set index read earlier, and
                            // buildCurrentTable runs once all five are in place.
                            listed.updateRank();
                            listed.bestLevel = packet.getInput().readUnsignedByte();
                            for (int i = 0; i < 5; i++) {
                                listed.equips[listed.setIndex][i] = packet.getInput().readShort();
                            }
                            listed.displayText = packet.getInput().readUTF();
                            System.out.println("[ca] aa= " + listed.displayText);
                            listed.ready = true;
                            listed.buildCurrentTable();
                            vector.addElement(listed);
                        }
                        // The listener gets the type negated, so type 2 arrives as -2, together
                        // with the page byte and the header string.
                        listener.showList((byte) -listType, page, vector, str);
                        return;
                    }
                    byte size = packet.getInput().readByte();
                    GameMenu.menuItems[7] = new String[size];
                    for (int i = 0; i < size; i++) {
                        GameMenu.menuItems[7][i] = packet.getInput().readUTF();
                    }
                    return;
                }
                // The level list screen is created on first use. Records are read in a counted
                // loop, and the screen is shown once all of them are set.
                case -12: {
                    if (LevelListScreen.instance == null) {
                        LevelListScreen.instance = new LevelListScreen();
                    }
                    Vector levels = new Vector();
                    byte count = packet.getInput().readByte();
                    System.out.println("[ca] nCL+ " + count);
                    for (int i = 0; i < count; i++) {
                        LevelRecord level = new LevelRecord();
                        level.rank = packet.getInput().readByte();
                        level.title = packet.getInput().readUTF();
                        System.out.println("[ca] name= " + level.title);
                        level.bestTime = packet.getInput().readInt();
                        level.bestScore = packet.getInput().readInt();
                        level.attempts = packet.getInput().readByte();
                        level.number = packet.getInput().readByte();
                        levels.addElement(level);
                    }
                    LevelListScreen.instance.setLevels(levels);
                    LevelListScreen.instance.onShow();
                    return;
                }
                // Exactly eight usable-item counts are read, one for each slot of
                // GameState.itemUsable.
                case -10:
                    for (int i = 0; i < 8; i++) {
                        GameState.itemUsable[i] = packet.getInput().readByte();
                        System.out.println("[ca] item num= " + GameState.itemUsable[i]);
                    }
                    return;
                // Five ints update the item id of each filled slot in the current equipment table.
                // An empty slot still consumes its int, so the positions stay aligned.
                case -7: {
                    PlayerProfile player = TerrainMidlet.player;
                    for (int i = 0; i < 5; i++) {
                        int dbKey = packet.getInput().readInt();
                        if (player.currentTable.slots[i] != null) {
                            player.currentTable.slots[i].itemId = dbKey;
                        }
                        System.out.println("[ca] dbkey = " + dbKey);
                    }
                    return;
                }
                case -6: { // Load map
                    byte mapId = packet.getInput().readByte();
                    GameCanvas.showInfoDialog(Strings.loadingText());
                    // The data table is emptied before the map loads. If the match scene is
                    // active, the scene manager is switched to the room scene first.
                    DataTable.entries.removeAllElements();
                    if (GameCanvas.sceneManager == GameState.instance) {
                        GameCanvas.sceneManager = RoomScene.instance;
                    }
                    GameState.world.loadMap(mapId);
                    System.gc();
                    return;
                }
                case -3: { // Item list
                    Vector equips = new Vector();
                    // Items are read until the stream ends, seven fields each. Missing icons are
                    // requested with target 1, and reply 126 then caches the image and passes it
                    // to ItemMenuScreen.setItemImage.
                    while (packet.getInput().available() > 0) {
                        short iconIdx = packet.getInput().readShort();
                        String iconStr = packet.getInput().readUTF();
                        String label = packet.getInput().readUTF();
                        int maxLevel = packet.getInput().readInt();
                        int slotCount = packet.getInput().readInt();
                        byte expiry = packet.getInput().readByte();
                        byte bagType = packet.getInput().readByte();
                        Item2 item = new Item2();
                        item.iconIndex = iconIdx;
                        item.iconName = iconStr;
                        item.label = label;
                        item.maxLevel = maxLevel;
                        item.slotCount = slotCount;
                        item.expiryDays = expiry;
                        item.inBag = true;
                        if (ImageCache.contains(iconIdx)) {
                            item.icon = ImageCache.get(iconIdx);
                        } else {
                            Game.getInstance().request_get_icon_materials((byte) 1, iconIdx, (byte) -1);
                        }
                        // Bag type 0 marks the item with a badge; other values leave showBadge as
                        // it is.
                        if (bagType == 0) {
                            item.showBadge = true;
                        }
                        equips.addElement(item);
                    }
                    GameCanvas.clearDialog();
                    // The item menu screen is created on first use, then given the new list and
                    // attached to the game menu.
                    if (ItemMenuScreen.instance == null) {
                        ItemMenuScreen.instance = new ItemMenuScreen();
                    }
                    ItemMenuScreen.instance.setItems(equips);
                    ItemMenuScreen.instance.attach(GameMenu.instance);
                    return;
                }
                case -2: { // Equip abilities / viplock
                    byte vipFlag = packet.getInput().readByte();
                    PlayerProfile player = TerrainMidlet.player;
                    // Flag 0 turns off the bonus set for the player's current set index. Any other
                    // value reads five ids into that set's vip row, rebuilds the best table and
                    // turns the set on. Stats are recomputed in both cases.
                    if (vipFlag == 0) {
                        TerrainMidlet.vipSets[player.setIndex] = false;
                    } else {
                        for (int i = 0; i < 5; i++) {
                            short vipId = packet.getInput().readShort();
                            System.out.println("[ca]  vip ID= " + vipId);
                            player.vipEquips[player.setIndex][i] = vipId;
                        }
                        player.buildBestTable();
                        TerrainMidlet.vipSets[player.setIndex] = true;
                    }
                    EquipMenu.instance.recomputeStats();
                    return;
                }
                case 3: { // Login/player data sync
                    // Three requests go out before any of the payload is read: platform info, the
                    // registry page with -1 arguments, and the room list.
                    Game.getInstance().send_platform_info();
                    Game.getInstance().send_request_registry_page((byte) -1, -1);
                    System.currentTimeMillis();
                    Game.getInstance().request_room_list();
                    // A new profile replaces TerrainMidlet.player, so any field not read below
                    // keeps whatever a fresh PlayerProfile holds.
                    PlayerProfile player = TerrainMidlet.player = new PlayerProfile();
                    TerrainMidlet.player.slotId = packet.getInput().readInt();
                    System.out.println("[ca] IDDB= " + player.slotId);
                    player.gold = packet.getInput().readLong();
                    player.gems = packet.getInput().readLong();
                    player.setIndex = packet.getInput().readByte();
                    player.clanId = packet.getInput().readShort();
                    System.out.println("[ca] CLAN ID= " + player.clanId);
                    // One byte between the clan id and the equipment sets is read and discarded.
                    packet.getInput().readByte();
                    // Ten equipment sets follow. A set with the bonus flag carries ten shorts, its
                    // five bonus equips first and then its five normal ones; a set without the
                    // flag carries only the five normal ones.
                    for (int i = 0; i < 10; i++) {
                        TerrainMidlet.vipSets[i] = packet.getInput().readBoolean();
                        if (!TerrainMidlet.vipSets[i]) {
                            for (int j = 0; j < 5; j++) {
                                player.equips[i][j] = packet.getInput().readShort();
                            }
                        } else {
                            for (int j = 0; j < 5; j++) {
                                player.vipEquips[i][j] = packet.getInput().readShort();
                            }
                            for (int j = 0; j < 5; j++) {
                                player.equips[i][j] = packet.getInput().readShort();
                            }
                        }
                    }
                    Vector uItems = new Vector();
                    // Exactly 36 item records follow, each an id, a gold price and a second price
                    // as ints. The loop position 0 to 35 becomes the item's index.
                    for (int i = 0; i < 36; i++) {
                        int uId = packet.getInput().readInt();
                        int uGold = packet.getInput().readInt();
                        int uPw = packet.getInput().readInt();
                        System.out.println("[ca] numI= " + uId + "size= 36 xu= " + uGold + "luong = " + uPw);
                        uItems.addElement(new Item((byte) i, uId, uGold, uPw));
                    }
                    TradeScreen.setItems(uItems);
                    // Stat slots 0 to 2 are set as owned and free without reading anything. Slots
                    // 3 to 9 each read ownership, a primary price multiplied by 1000 (a sent 5
                    // becomes 5000) and a secondary price.
                    for (int i = 0; i < 10; i++) {
                        if (i < 3) {
                            StatScreen.owned[i] = 1;
                            StatScreen.primaryPrices[i] = 0;
                            StatScreen.secondaryPrices[i] = 0;
                        } else {
                            StatScreen.owned[i] = packet.getInput().readByte();
                            StatScreen.primaryPrices[i] = packet.getInput().readShort() * 1000;
                            StatScreen.secondaryPrices[i] = packet.getInput().readShort();
                            System.out.println(new StringBuffer("[ca] LUONG= ").append(StatScreen.secondaryPrices[i]));
                        }
                    }
                    GameMenu.titleText = packet.getInput().readUTF();
                    GameMenu.subtitleText = packet.getInput().readUTF();
                    GameMenu.footerText = packet.getInput().readUTF();
                    // setupMenuItems(0) runs once the three menu texts are stored. Without
                    // LoginScreen.verbose the saved settings are loaded; with it,
                    // send_enable_comming_message goes out with 5 and 0.
                    GameMenu.setupMenuItems(0);
                    if (!LoginScreen.verbose) {
                        GameCanvas.loadSettings();
                        return;
                    }
                    Game.getInstance().send_enable_comming_message((byte) 5, (byte) 0);
                    return;
                }
                case 4:
                    listener.showTitle(packet.getInput().readUTF());
                    return;
                // A notice with id, text and sender goes to the listener, which keeps the inbox.
                // Reply 123 is the variant that carries no id.
                case 5: {
                    Notice notice = new Notice();
                    notice.id = packet.getInput().readInt();
                    notice.text = packet.getInput().readUTF();
                    notice.sender = packet.getInput().readUTF();
                    listener.addNotice(notice);
                    return;
                }
                // Room entries are read until the stream ends, and the third byte of each is
                // skipped. After the panel shows, any match state releases its memory and
                // send_request_close goes out.
                case 6: {
                    Vector items = new Vector();
                    while (packet.getInput().available() > 0) {
                        RoomEntry board = new RoomEntry();
                        board.index = packet.getInput().readByte();
                        board.state = packet.getInput().readByte();
                        packet.getInput().readByte();
                        board.type = packet.getInput().readByte();
                        items.addElement(board);
                    }
                    GameCanvas.clearDialog();
                    if (ItemListPanel.instance == null) {
                        ItemListPanel.instance = new ItemListPanel();
                    }
                    ItemListPanel.instance.setItems(items);
                    ItemListPanel.instance.onShow();
                    if (GameState.instance != null) {
                        GameState.releaseMemory();
                    }
                    Game.getInstance().send_request_close();
                    return;
                }
                // Board list. While the room scene is active the reply is dropped unread. The
                // level byte comes before all entries, and the boolean that follows each entry's
                // value is discarded.
                case 7: {
                    if (GameCanvas.sceneManager == RoomScene.instance) {
                        return;
                    }
                    Vector boardItems = new Vector();
                    byte level = packet.getInput().readByte();
                    while (packet.getInput().available() > 0) {
                        ItemSpec spec = new ItemSpec();
                        spec.typeId = packet.getInput().readByte();
                        spec.subtype = packet.getInput().readByte();
                        spec.level = packet.getInput().readByte();
                        spec.active = packet.getInput().readBoolean();
                        spec.value = packet.getInput().readInt();
                        packet.getInput().readBoolean();
                        spec.text = packet.getInput().readUTF();
                        spec.tier = packet.getInput().readByte();
                        boardItems.addElement(spec);
                    }
                    GameCanvas.clearDialog();
                    if (ItemListScreen.current == null) {
                        ItemListScreen.current = new ItemListScreen();
                    }
                    ItemListScreen.current.level = level;
                    ItemListScreen.setItems(boardItems);
                    ItemListScreen.current.onShow();
                    if (GameState.instance != null) {
                        GameState.releaseMemory();
                    }
                    System.out.println("[ca] NhanM_BOARDLIST size: " + boardItems.size());
                    return;
                }
                // Room state: the owner id and the money, two skipped bytes, then seats until the
                // stream ends. A seat id of -1 is an empty seat that carries only that int and
                // gets an empty name.
                case 8: {
                    boolean startPlay = false;
                    Vector slots = new Vector();
                    int ownerId = packet.getInput().readInt();
                    int money = packet.getInput().readInt();
                    packet.getInput().readByte();
                    packet.getInput().readByte();
                    while (packet.getInput().available() > 0) {
                        PlayerProfile profile = new PlayerProfile();
                        profile.slotId = packet.getInput().readInt();
                        if (profile.slotId == -1) {
                            profile.name = "";
                        } else {
                            profile.clanId = packet.getInput().readShort();
                            System.out.println("[ca] clanID= " + profile.clanId);
                            profile.name = packet.getInput().readUTF();
                            profile.gold = packet.getInput().readLong();
                            System.out.println("[ca] IDDB join = " + profile.slotId + " name join= " + profile.name);
                            // The level arrives as a long and is narrowed to int before the rank
                            // is updated.
                            profile.level = (int) packet.getInput().readLong();
                            profile.updateRank();
                            profile.setIndex = packet.getInput().readByte();
                            for (int i = 0; i < 5; i++) {
                                profile.equips[profile.setIndex][i] = packet.getInput().readShort();
                                System.out.println("[ca] equip= " + profile.equips[profile.setIndex][i]);
                                profile.buildCurrentTable();
                            }
                            profile.ready = packet.getInput().readBoolean();
                            // startPlay is overwritten by every filled seat, so the flag of the
                            // last filled seat decides which scene is built.
                            startPlay = packet.getInput().readBoolean();
                        }
                        slots.addElement(profile);
                        System.out.println("[ca] PLAYER SIZE===========" + slots.size());
                    }
                    GameCanvas.clearDialog();
                    GameState.isReplay = false;
                    // When play starts, one MainMenu becomes the room scene, MainMenu.current and
                    // the dice table at once. Otherwise the existing plain RoomScene is reused,
                    // and a new one is made when none exists or the current one is a MainMenu.
                    if (startPlay) {
                        MainMenu menu = new MainMenu();
                        RoomScene.instance = menu;
                        MainMenu.current = menu;
                        GameCanvas.diceTable = menu;
                        menu.setup(ownerId, money, slots);
                        menu.refreshMenu();
                    } else {
                        if (RoomScene.instance == null || RoomScene.instance instanceof MainMenu) {
                            RoomScene.instance = new RoomScene();
                        }
                        RoomScene.instance.setup(ownerId, money, slots);
                    }
                    // The owner's seat is marked ready after setup, on the same profile objects
                    // that setup received in slots.
                    for (int i = 0; i < slots.size(); i++) {
                        PlayerProfile profile = (PlayerProfile) slots.elementAt(i);
                        if (profile.slotId == ownerId) {
                            profile.ready = true;
                        }
                    }
                    RoomScene.instance.onShow();
                    RoomScene.instance.refreshSelection();
                    return;
                }
                case 9: {
                    int playerId = packet.getInput().readInt();
                    String text = packet.getInput().readUTF();
                    listener.showChat(text, playerId);
                    return;
                }
                case 10:
                    listener.showInfo(packet.getInput().readUTF());
                    return;
                case 11: {
                    // A short is skipped before the kicked player's id and the reason text.
                    packet.getInput().readShort();
                    int kickedId = packet.getInput().readInt();
                    String text = packet.getInput().readUTF();
                    listener.onKicked(kickedId, text);
                    System.out.println("[ca] NHAN M KICK id: " + kickedId);
                    return;
                }
                case 12: { // Player joined a board
                    PlayerProfile joined = new PlayerProfile();
                    byte slotIndex = packet.getInput().readByte();
                    joined.slotId = packet.getInput().readInt();
                    joined.clanId = packet.getInput().readShort();
                    joined.name = packet.getInput().readUTF();
                    joined.level = packet.getInput().readShort();
                    joined.updateRank();
                    joined.setIndex = packet.getInput().readByte();
                    // buildCurrentTable runs after each equip id is read, so its last run sees all
                    // five. The new player starts not ready, and an avatar request follows with
                    // the clan id.
                    for (int i = 0; i < 5; i++) {
                        joined.equips[joined.setIndex][i] = packet.getInput().readShort();
                        joined.buildCurrentTable();
                        System.out.println("[ca] ID EQUIP= " + joined.equips[joined.setIndex][i]);
                    }
                    joined.ready = false;
                    RoomScene.instance.setSlot(slotIndex, joined);
                    System.out.println("[ca] " + joined.name + " vừa vào bàn.");
                    Game.getInstance().request_use_powerup(joined.clanId);
                    System.out.println("[ca] << joinBoard ID " + joined.slotId);
                    return;
                }
                // Action 0 carries the upgrade prices, a status byte and a counted list of slot
                // items, each a short, a string and a short. Action 1 carries the success flag and
                // a message. Any other action is ignored.
                case 13: {
                    byte action = packet.getInput().readByte();
                    if (action == 0) {
                        int wmg = packet.getInput().readInt();
                        int mmg = packet.getInput().readInt();
                        double mgPrice = packet.getInput().readDouble();
                        byte status = packet.getInput().readByte();
                        byte upItemSlots = packet.getInput().readByte();
                        SlotItem[] items = new SlotItem[upItemSlots];
                        for (int i = 0; i < upItemSlots; i++) {
                            items[i] = new SlotItem(packet.getInput().readShort(), packet.getInput().readUTF(), packet.getInput().readShort());
                        }
                        SlotUpgradeScreen.INSTANCE.setUpgradeInfo(wmg, mmg, mgPrice, status, items);
                        return;
                    }
                    if (action == 1) {
                        boolean upgradeSuccess = packet.getInput().readBoolean();
                        String message = packet.getInput().readUTF();
                        SlotUpgradeScreen.INSTANCE.setUpgradeResult(upgradeSuccess, message);
                    }
                    return;
                }
                // A player left. The seat is cleared and the host reassigned. In the match scene,
                // the first gunner with that user id is set to state 5, or removed from the roster
                // when mapType is 7.
                case 14: {
                    int leftId = packet.getInput().readInt();
                    int newHostId = packet.getInput().readInt();
                    System.out.println("[ca] ID leave" + leftId + " bop: " + newHostId);
                    RoomScene.instance.clearSlot(leftId);
                    RoomScene.instance.setHost(newHostId);
                    if (GameCanvas.sceneManager == GameState.instance) {
                        for (int i = 0; i < PlayerRoster.players.length; i++) {
                            if (PlayerRoster.players[i] != null && leftId == PlayerRoster.players[i].userId) {
                                if (RoomScene.mapType != 7) {
                                    PlayerRoster.players[i].state = 5;
                                    break;
                                }
                                PlayerRoster.players[i] = null;
                                break;
                            }
                        }
                    }
                    // Outside mapType 7 the camera is moved back to the current player whenever a
                    // camera exists.
                    if (RoomScene.mapType != 7 && GameState.camera != null) {
                        GameState.camera.focusPlayer(PlayerRoster.currentPlayer);
                    }
                    // Wakes every thread waiting on lock, including one paused by the animation
                    // cases below.
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                    System.out.println("[ca] << LeaveBoard ID : " + leftId);
                    return;
                }
                case 16: {
                    int playerId = packet.getInput().readInt();
                    boolean ready = packet.getInput().readBoolean();
                    listener.setReady(playerId, ready);
                    return;
                }
                case 17:
                    // Only a first byte of 0 opens the confirm dialog with the text that follows;
                    // any other value ends the reply.
                    if (packet.getInput().readByte() != 0) {
                        return;
                    }
                    InventoryScreen.instance.openConfirm(packet.getInput().readUTF());
                    return;
                case 19: {
                    // A short is skipped, and the int after it is passed to setTeamId.
                    packet.getInput().readShort();
                    int bet = packet.getInput().readInt();
                    RoomScene.instance.setTeamId(bet);
                    System.out.println("[ca] NHAN M - DAT TIEN CUOC: " + bet);
                    return;
                }
                case 20: { // Start game
                    // Pending seats, including bosses added by reply 89, are emptied before the
                    // start data is read.
                    RoomScene.instance.pendingSlots.removeAllElements();
                    short[] readyFlags = new short[5];
                    // Only a replay carries five leading shorts. A normal start leaves readyFlags
                    // at zero.
                    if (GameState.isReplay) {
                        for (byte j = 0; j < 5; j++) {
                            readyFlags[j] = packet.getInput().readShort();
                        }
                    }
                    packet.getInput().readByte();
                    byte gunner = packet.getInput().readByte();
                    int teamPoint = packet.getInput().readUnsignedShort();
                    // With mapType 7 the seat count comes from the reply; otherwise eight seats
                    // are read.
                    byte playerCount = RoomScene.mapType == 7 ? packet.getInput().readByte() : (byte) 8;
                    System.out.println("[ca] TEAM POINT= " + teamPoint);
                    short[] startX = new short[playerCount];
                    short[] startY = new short[playerCount];
                    int[] hp = new int[playerCount];
                    for (int i = 0; i < playerCount; i++) {
                        startX[i] = packet.getInput().readShort();
                        // An x of -1 marks an empty seat. Neither y nor hp follow, y is set to -1
                        // and hp stays 0.
                        if (startX[i] != -1) {
                            startY[i] = packet.getInput().readShort();
                            hp[i] = packet.getInput().readInt();
                        } else {
                            startY[i] = -1;
                        }
                        System.out.println("[ca] HP=" + hp[i] + " X= " + startX[i] + " Y= " + startY[i]);
                    }
                    if (GameState.instance == null) {
                        GameState.instance = new GameState();
                    }
                    // A live match starts the game state and attaches it over the room. A replay
                    // instead passes the start data and the leading shorts to
                    // GameMenu.startBattle.
                    if (!GameState.isReplay) {
                        GameState.instance.startMatch(gunner, startX, startY, hp, teamPoint);
                        GameState.instance.attach(RoomScene.instance);
                    } else {
                        GameMenu.startBattle(gunner, startX, startY, hp, readyFlags);
                    }
                    // Each consumable choice in slots 4 to 7 that is 0 or more takes one from the
                    // matching TradeScreen item 12 to 15, with the result cast to byte, so a stock
                    // of 3 becomes 2.
                    if (RoomScene.instance.choices[4] >= 0) {
                        TradeScreen.getItem(12).value = (byte) (TradeScreen.getItem(12).value - 1);
                    }
                    if (RoomScene.instance.choices[5] >= 0) {
                        TradeScreen.getItem(13).value = (byte) (TradeScreen.getItem(13).value - 1);
                    }
                    if (RoomScene.instance.choices[6] >= 0) {
                        TradeScreen.getItem(14).value = (byte) (TradeScreen.getItem(14).value - 1);
                    }
                    if (RoomScene.instance.choices[7] >= 0) {
                        TradeScreen.getItem(15).value = (byte) (TradeScreen.getItem(15).value - 1);
                    }
                    // The room chat is closed, the shot state reset and a loading message shown.
                    // roundStarted lets the next reply 24 clear that message.
                    GameCanvas.clearDialog();
                    RoomScene.chatPanel.active = false;
                    ChatBox.resetShots();
                    GameCanvas.showMessage(Strings.loadingText());
                    roundStarted = true;
                    return;
                }
                case 21: {
                    byte playerIndex = packet.getInput().readByte();
                    short nPosX = packet.getInput().readShort();
                    short nPosY = packet.getInput().readShort();
                    // A seat index outside the roster, or a seat without a gunner, ends the reply
                    // without waiting.
                    if (playerIndex >= 0 && playerIndex < PlayerRoster.players.length && PlayerRoster.players[playerIndex] != null) {
                        PlayerRoster.players[playerIndex].destX = nPosX;
                        PlayerRoster.players[playerIndex].destY = nPosY;
                        // Kept even when the gunner stands there already (the mover's own echo):
                        // syncPositions puts the gunners back on it after a shot.
                        PlayerRoster.playerX[playerIndex] = nPosX;
                        PlayerRoster.playerY[playerIndex] = nPosY;
                        // If the gunner already stands at the new position, nothing more happens
                        // and no wait follows.
                        if (PlayerRoster.players[playerIndex].posX == nPosX && PlayerRoster.players[playerIndex].posY == nPosY) {
                            return;
                        }
                        PlayerRoster.setLastPosition(playerIndex, nPosX, nPosY);
                        // Moves of the local player, or of a gunner with isDoubleShot set, return
                        // without waiting. Every other move blocks on lock until it is notified.
                        if (playerIndex == GameState.localPlayerIndex || PlayerRoster.players[playerIndex].isDoubleShot) {
                            return;
                        }
                    } else {
                        return;
                    }
                    synchronized (lock) {
                        lock.wait();
                        return;
                    }
                }
                case 22:
                case 84: { // Shoot fire
                    byte shotType = packet.getInput().readByte();
                    byte critical = packet.getInput().readByte();
                    byte playerIdx = packet.getInput().readByte();
                    byte nShootType = packet.getInput().readByte();
                    short shotX = packet.getInput().readShort();
                    short shotY = packet.getInput().readShort();
                    short shotAngle = packet.getInput().readShort();
                    System.out.println("[ca] TYPE SHOOT= " + shotType);
                    System.out.println("[ca] FIRE ARMY critical= " + critical);
                    System.out.println("[ca] X: " + shotX + " Y: " + shotY + " ARG:" + shotAngle);
                    // nForce stays 0 unless the shoot type is 17 or 19.
                    byte nForce = 0;
                    if (nShootType == 17 || nShootType == 19) {
                        nForce = packet.getInput().readByte();
                        System.out.println("[ca] FORCE2= " + nForce);
                    }
                    // Types 14 and 40 carry an angle and one more byte, which is skipped. Types
                    // 44, 45 and 47 carry only the angle.
                    if (nShootType == 14 || nShootType == 40) {
                        ChatBox.angle = packet.getInput().readByte();
                        packet.getInput().readByte();
                        System.out.println("[ca] ANGLE1= " + ChatBox.angle);
                    }
                    if (nShootType == 44 || nShootType == 45 || nShootType == 47) {
                        ChatBox.angle = packet.getInput().readByte();
                        System.out.println("[ca] ANGLE2= " + ChatBox.angle);
                    }
                    byte playerCount = packet.getInput().readByte();
                    byte nBull = packet.getInput().readByte();
                    // bulletCount is stored before the paths are read, and one path follows for
                    // each bullet.
                    ChatBox.bulletCount = nBull;
                    System.out.println("[ca] NBULL= " + nBull);
                    short[][] positionsX = new short[nBull][];
                    short[][] positionsY = new short[nBull][];
                    short[][] hitPointsX = new short[nBull][];
                    short[][] hitPointsY = new short[nBull][];
                    for (int i = 0; i < nBull; i++) {
                        short pointCount = packet.getInput().readShort();
                        System.out.println("[ca] LENT= " + pointCount);
                        // A negative point count is treated as 0, which gives empty arrays for
                        // that bullet.
                        if (pointCount < 0) {
                            pointCount = 0;
                        }
                        short[] pointsX = new short[pointCount];
                        short[] pointsY = new short[pointCount];
                        short[] actualPointsX = new short[pointCount];
                        short[] actualPointsY = new short[pointCount];
                        // Shot type 0 packs the path. The first point is two shorts, and each
                        // later point is a pair of signed byte deltas added to the previous point.
                        // From (100,50), the deltas (3,-2) give (103,48), and then (-1,4) give
                        // (102,52).
                        if (shotType == 0) {
                            for (int j = 0; j < pointCount; j++) {
                                if (j == 0) {
                                    pointsX[j] = packet.getInput().readShort();
                                    pointsY[j] = packet.getInput().readShort();
                                    actualPointsX[j] = pointsX[j];
                                    actualPointsY[j] = pointsY[j];
                                } else {
                                    // For shoot type 49 the last point is absolute and two
                                    // velocity bytes follow it. The break leaves the point loop,
                                    // so no delta is read for that point.
                                    if (j == pointCount - 1 && nShootType == 49) {
                                        try {
                                            actualPointsX[j] = packet.getInput().readShort();
                                            actualPointsY[j] = packet.getInput().readShort();
                                            Checks.velX = packet.getInput().readByte();
                                            Checks.velY = packet.getInput().readByte();
                                            System.out.println("MGT addX: " + Checks.velX + " addY: " + Checks.velY);
                                            System.out.println("MGT addX2: " + Checks.velX + " addY2: " + Checks.velY);
                                            break;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            break;
                                        }
                                    }
                                    pointsX[j] = (short) packet.getInput().readByte();
                                    pointsY[j] = (short) packet.getInput().readByte();
                                    actualPointsX[j] = (short) (actualPointsX[j - 1] + pointsX[j]);
                                    actualPointsY[j] = (short) (actualPointsY[j - 1] + pointsY[j]);
                                }
                                if (nShootType == 17) {
                                    System.out.println("[ca] xPaint= " + actualPointsX[j] + "yPaint= " + actualPointsY[j]);
                                }
                            }
                        }
                        // Shot type 1 sends every point as two absolute shorts.
                        if (shotType == 1) {
                            for (int j = 0; j < pointCount; j++) {
                                actualPointsX[j] = packet.getInput().readShort();
                                actualPointsY[j] = packet.getInput().readShort();
                            }
                        }
                        positionsX[i] = actualPointsX;
                        positionsY[i] = actualPointsY;
                        // Only shoot type 48 carries hit points. For other types each bullet's hit
                        // arrays stay null.
                        if (nShootType == 48) {
                            byte nHit = packet.getInput().readByte();
                            short[] hitX = new short[nHit];
                            short[] hitY = new short[nHit];
                            for (int j = 0; j < nHit; j++) {
                                hitX[j] = packet.getInput().readShort();
                                hitY[j] = packet.getInput().readShort();
                                System.out.println("[ca] xHit= " + hitX[j] + " yHit=" + hitY[j]);
                            }
                            hitPointsX[i] = hitX;
                            hitPointsY[i] = hitY;
                        }
                    }
                    byte superType = packet.getInput().readByte();
                    System.out.println("[ca] type sieu cao= " + superType);
                    short xSuper = -1;
                    short ySuper = -1;
                    // Super types 1 and 2 carry a position; for any other type both coordinates
                    // stay -1.
                    if (superType == 1 || superType == 2) {
                        xSuper = packet.getInput().readShort();
                        ySuper = packet.getInput().readShort();
                        System.out.println("[ca] xsuper= " + xSuper + " ysuper= " + ySuper);
                    }
                    // A shooter index outside the roster, or an empty seat, ends the reply. A
                    // valid shot blocks on lock only while the match scene is active.
                    if (playerIdx >= 0 && playerIdx < PlayerRoster.players.length && PlayerRoster.players[playerIdx] != null) {
                        PlayerRoster.players[playerIdx].shoot(critical, playerIdx, shotX, shotY, nShootType, positionsX, positionsY,
                                playerCount, nForce, shotAngle, hitPointsX, hitPointsY, xSuper, ySuper);
                    } else {
                        return;
                    }
                    if (GameCanvas.sceneManager == GameState.instance) {
                        synchronized (lock) {
                            lock.wait();
                            return;
                        }
                    }
                    return;
                }
                case 24: {
                    // Next turn: firing ends, the next player is set and the session tick count
                    // restarts at 0. The loading dialog is cleared only while roundStarted is set,
                    // and the flag is cleared with it.
                    byte nextPlayer = packet.getInput().readByte();
                    Gunner.isFiring = false;
                    PlayerRoster.setNextPlayer(nextPlayer);
                    if (GameState.session != null) {
                        GameState.session.ticks = 0;
                    }
                    if (!roundStarted) {
                        return;
                    }
                    roundStarted = false;
                    GameCanvas.clearDialog();
                    return;
                }
                case 25: {
                    // Wind change: two signed bytes for x and y, passed to setWind.
                    byte windX = packet.getInput().readByte();
                    byte windY = packet.getInput().readByte();
                    GameState.setWind(windX, windY);
                    System.out.println("[ca] Nhan Message: CHANGE WIND: " + windX + " : " + windY);
                    return;
                }
                case 26: {
                    // Item use by a roster seat, which must hold a gunner.
                    byte playerIndex = packet.getInput().readByte();
                    byte itemIndex = packet.getInput().readByte();
                    System.out.println("[ca] USED ITEM = " + itemIndex);
                    PlayerRoster.players[playerIndex].useItem(itemIndex, true, 0);
                    return;
                }
                case 27: { // Inventory update
                    byte entryCount = packet.getInput().readByte();
                    System.out.println("[ca] inventory Update lent= " + entryCount);
                    // Each entry starts with an action byte: 0 consumes, 1 adds a single material,
                    // 3 adds a counted material, and 2 updates an owned item's stats. Any other
                    // value reads nothing for that entry.
                    for (int i = 0; i < entryCount; i++) {
                        byte type = packet.getInput().readByte();
                        System.out.println("[ca] action= " + type);
                        if (type == 0) {
                            // Remove/update existing item
                            int dbKey = packet.getInput().readInt();
                            byte nRemove = packet.getInput().readByte();
                            System.out.println("[ca] nRemove= " + nRemove);
                            // The consumed count is applied under the same key to both the equip
                            // menu and the inventory's durability.
                            EquipMenu.instance.consumeItem(dbKey, nRemove);
                            InventoryScreen.instance.reduceDurability(dbKey, nRemove);
                        } else if (type != 2) {
                            if (type == 1) {
                                short packedId = packet.getInput().readShort();
                                String iconStr = packet.getInput().readUTF();
                                String label = packet.getInput().readUTF();
                                Item2 newItem = new Item2();
                                newItem.iconIndex = packedId;
                                newItem.iconName = iconStr;
                                newItem.label = label;
                                newItem.inBag = true;
                                // Type 1 sends no count and passes false to addMaterial. Type 3
                                // sends a count byte and passes true.
                                EquipMenu.addMaterial(newItem, false);
                            } else if (type == 3) {
                                short packedId = packet.getInput().readShort();
                                byte invCount = packet.getInput().readByte();
                                String iconStr = packet.getInput().readUTF();
                                String label = packet.getInput().readUTF();
                                Item2 newItem = new Item2();
                                newItem.iconIndex = packedId;
                                newItem.stackCount = invCount;
                                newItem.iconName = iconStr;
                                newItem.label = label;
                                newItem.inBag = true;
                                EquipMenu.addMaterial(newItem, true);
                            }
                        } else {
                            // Stats update for an owned item (type 2)
                            int itemIdOrDb = packet.getInput().readInt();
                            System.out.println("[ca] IDDB= " + itemIdOrDb);
                            byte statCount = packet.getInput().readByte();
                            int[] baseStats = new int[statCount];
                            for (int j = 0; j < statCount; j++) {
                                baseStats[j] = packet.getInput().readInt();
                                System.out.println("[ca] ability= " + baseStats[j]);
                            }
                            // The duration arrives as a byte, is widened to short here and
                            // narrowed back to byte when stored.
                            short duration = (short) packet.getInput().readByte();
                            byte expiryDays = packet.getInput().readByte();
                            byte levelColor = packet.getInput().readByte();
                            boolean permanent = packet.getInput().readBoolean();
                            String baseText = packet.getInput().readUTF();
                            byte extraCount = packet.getInput().readByte();
                            int[] extraData = new int[extraCount];
                            for (int j = 0; j < extraCount; j++) {
                                extraData[j] = packet.getInput().readInt();
                            }
                            // The item is looked up by key in four places in turn, stopping at the
                            // first hit: the inventory, EquipMenu.allItems,
                            // EquipMenu.findItemById, then the slots of the current equipment
                            // table.
                            Item2 equip = null;
                            if (InventoryScreen.instance != null) {
                                equip = InventoryScreen.instance.findByKey(itemIdOrDb);
                            }
                            if (equip == null && EquipMenu.allItems != null) {
                                for (int j = 0; j < EquipMenu.allItems.size(); j++) {
                                    Item2 e = (Item2) EquipMenu.allItems.elementAt(j);
                                    if (e != null && e.itemId == itemIdOrDb) {
                                        equip = e;
                                        break;
                                    }
                                }
                            }
                            if (equip == null && EquipMenu.instance != null) {
                                equip = EquipMenu.instance.findItemById(itemIdOrDb);
                            }
                            if (equip == null && TerrainMidlet.player != null && TerrainMidlet.player.currentTable != null
                                    && TerrainMidlet.player.currentTable.slots != null) {
                                for (int j = 0; j < TerrainMidlet.player.currentTable.slots.length; j++) {
                                    Item2 e = TerrainMidlet.player.currentTable.slots[j];
                                    if (e != null && e.itemId == itemIdOrDb) {
                                        equip = e;
                                        break;
                                    }
                                }
                            }
                            // The new stats are applied only when some copy was found. The screen
                            // refreshes below run either way.
                            if (equip != null) {
                                equip.setStats(baseStats);
                                equip.setLevelBonuses(baseStats);
                                equip.duration = (byte) duration;
                                equip.expiryDays = expiryDays;
                                equip.gemLevel = levelColor;
                                equip.permanent = permanent;
                                equip.baseText = baseText;
                                equip.extraData = extraData;
                            }
                            if (GameCanvas.sceneManager == InventoryScreen.instance && InventoryScreen.instance != null) {
                                InventoryScreen.instance.refresh();
                            }
                            if (GameCanvas.sceneManager == EquipMenu.instance && EquipMenu.instance != null) {
                                EquipMenu.instance.refreshSelection();
                            }
                            PlayerProfile player = TerrainMidlet.player;
                            // If the updated item is the one equipped in the slot given by its
                            // gemType, that slot copies it and the player's stats are
                            // recalculated. A gemType outside the table is skipped.
                            if (equip != null && player != null && player.currentTable != null
                                    && player.currentTable.slots != null
                                    && equip.gemType >= 0 && equip.gemType < player.currentTable.slots.length
                                    && player.currentTable.slots[equip.gemType] != null
                                    && player.currentTable.slots[equip.gemType].itemId == equip.itemId) {
                                player.currentTable.slots[equip.gemType].copyFrom(equip);
                                player.recalcStats();
                            }
                            if (EquipMenu.instance != null) {
                                EquipMenu.instance.recomputeStats();
                            }
                        }
                    }
                    // After all entries, the inventory is attached to the game menu whenever it
                    // exists, whatever types the entries had.
                    if (InventoryScreen.instance != null) {
                        InventoryScreen.instance.attach(GameMenu.instance);
                    }
                    return;
                }
                // Friend list read until the stream ends. The ready flag comes from a byte, and
                // any nonzero value counts as true.
                case 29: {
                    Vector equipSlots = new Vector();
                    while (packet.getInput().available() > 0) {
                        PlayerProfile friend = new PlayerProfile();
                        friend.slotId = packet.getInput().readInt();
                        friend.name = packet.getInput().readUTF();
                        System.out.println("[ca] name= " + friend.name);
                        friend.gold = packet.getInput().readLong();
                        friend.setIndex = packet.getInput().readByte();
                        friend.clanId = packet.getInput().readShort();
                        friend.ready = packet.getInput().readByte() != 0;
                        friend.level = packet.getInput().readShort();
                        friend.score = packet.getInput().readByte();
                        friend.updateRank();
                        short[] equipIds = new short[5];
                        for (int i = 0; i < 5; i++) {
                            equipIds[i] = packet.getInput().readShort();
                            friend.equips[friend.setIndex][i] = equipIds[i];
                            System.out.println("[ca] id EQuip " + i + "= " + equipIds[i]);
                            friend.buildCurrentTable();
                        }
                        equipSlots.addElement(friend);
                    }
                    listener.showFriends(equipSlots);
                    return;
                }
                // Replies 32 and 33 both pass one result byte to the same listener method.
                case 32:
                    listener.onFriendRequestResult(packet.getInput().readByte());
                    return;
                case 33:
                    listener.onFriendRequestResult(packet.getInput().readByte());
                    return;
                case 34: // Player stats / profile
                    // An id of -1 means the player was not found. Otherwise the stats fill
                    // StatsScreen.current, which must already exist.
                    if (packet.getInput().readInt() != -1) {
                        String targetName = packet.getInput().readUTF();
                        long gold = packet.getInput().readLong();
                        short level = packet.getInput().readShort();
                        byte bonus = packet.getInput().readByte();
                        long maxExp = packet.getInput().readLong();
                        long currentExp = packet.getInput().readLong();
                        long totalDamage = packet.getInput().readLong();
                        int frameCount = packet.getInput().readInt();
                        StatsScreen.current.level = level;
                        StatsScreen.current.bonus = bonus;
                        StatsScreen.current.totalGold = gold;
                        StatsScreen.current.maxExp = maxExp;
                        StatsScreen.current.currentExp = currentExp;
                        StatsScreen.current.totalDamage = totalDamage;
                        StatsScreen.current.frameCount = frameCount;
                        StatsScreen.current.rankName = packet.getInput().readUTF();
                        // The avatar comes from avatarCache, which reply 115 fills, keyed by the
                        // local player's clan id. When it is missing, a request goes out with that
                        // id.
                        if (GameCanvas.avatarCache.contains(TerrainMidlet.player.clanId)) {
                            StatsScreen.current.avatarImage = GameCanvas.avatarCache.getImage(TerrainMidlet.player.clanId);
                        } else {
                            Game.getInstance().request_use_powerup(TerrainMidlet.player.clanId);
                        }
                        // Inside the room the stats appear as a one-line message. A bonus of 5 at
                        // level 12 ends in Level:12+5%, and a negative bonus carries its own minus
                        // sign. Elsewhere the full stats screen opens.
                        String summary = Strings.nameLabel() + ": " + targetName + ". " + Strings.moneyLabel() + ": "
                                + GameUtil.formatThousands(gold) + Strings.currencyUnit() + "-" + GameUtil.formatThousands(maxExp)
                                + " " + Strings.premiumUnit() + ". Level:" + level + (bonus < 0 ? "" : "+") + bonus + "%";
                        if (GameCanvas.sceneManager == RoomScene.instance) {
                            GameCanvas.showMessage(summary);
                            return;
                        }
                        GameCanvas.clearDialog();
                        StatsScreen.current.onShow();
                        return;
                    }
                    GameCanvas.showMessage(Strings.notFoundText());
                    return;
                // Search results: id and name pairs read until the stream ends.
                case 36: {
                    Vector members = new Vector();
                    while (packet.getInput().available() > 0) {
                        PlayerProfile memberProfile = new PlayerProfile();
                        memberProfile.slotId = packet.getInput().readInt();
                        memberProfile.name = packet.getInput().readUTF();
                        members.addElement(memberProfile);
                    }
                    listener.onSearchResult(members);
                    return;
                }
                case 44:
                    // Only action 1 is handled: the success flag, the message and a pieces byte go
                    // to the upgrade screen.
                    if (packet.getInput().readByte() == 1) {
                        boolean upgradeSuccess = packet.getInput().readBoolean();
                        String message = packet.getInput().readUTF();
                        byte pieces = packet.getInput().readByte();
                        EquipmentUpgradeScreen.instance.onUpgradeResult(upgradeSuccess, pieces, message);
                    }
                    return;
                case 45:
                    listener.showWarning(packet.getInput().readUTF());
                    return;
                case 46:
                    // The message is read only when labels are on. Otherwise the string stays
                    // unread and the reply ends.
                    if (Gunner.showLabels) {
                        listener.showMessage(packet.getInput().readUTF());
                    }
                    return;
                case 47:
                    // One string is read and dropped.
                    packet.getInput().readUTF();
                    return;
                case 48:
                    listener.showDialog(packet.getInput().readUTF(), packet.getInput().readUTF());
                    return;
                case 50: { // Team win
                    byte winnerTeam = packet.getInput().readByte();
                    // The byte after the winning team is skipped. The result shows, the seats
                    // release their resources, the room timer is set to 5, and then every waiter
                    // on lock is woken.
                    packet.getInput().readByte();
                    int moneyBonus = packet.getInput().readInt();
                    GameState.instance.showMatchResult(winnerTeam, moneyBonus);
                    RoomScene.instance.releaseSlotResources();
                    RoomScene.instance.timer = 5;
                    System.out.println("[ca] [ca] << team Win " + winnerTeam + " moneyBonus " + moneyBonus);
                    synchronized (lock) {
                        lock.notifyAll();
                        return;
                    }
                }
                case 51: { // Update HP
                    byte who = packet.getInput().readByte();
                    System.out.println("[ca] who update HP= " + who);
                    int nextHp = packet.getInput().readInt();
                    byte pixel = packet.getInput().readByte();
                    // Outside mapType 7 the byte is a roster index. With mapType 7 the seat is
                    // found with getPlayerBySlot instead. In both cases a missing gunner ends the
                    // reply.
                    if (RoomScene.mapType != 7) {
                        if (PlayerRoster.players[who] == null) {
                            return;
                        }
                        PlayerRoster.players[who].updateHp(nextHp, pixel);
                        System.out.println("[ca] Nhan Message: UPDATE HP: " + who + " nextHP: " + nextHp + " pixel= " + pixel);
                        return;
                    }
                    if (PlayerRoster.getPlayerBySlot(who) == null) {
                        return;
                    }
                    PlayerRoster.getPlayerBySlot(who).updateHp(nextHp, pixel);
                    System.out.println("[ca] Nhan Message: UPDATE HP: " + who + " nextHP: " + nextHp + " pixel= " + pixel);
                    return;
                }
                case 52: {
                    int whoBonus = packet.getInput().readInt();
                    System.out.println("[ca] " + whoBonus + " whoBonus");
                    int bonus = packet.getInput().readInt();
                    long moneyTotal = packet.getInput().readLong();
                    // The total replaces the local gold only when the id is the local player's.
                    // The score delta animation plays only in the match scene.
                    if (whoBonus == TerrainMidlet.player.slotId) {
                        TerrainMidlet.player.gold = moneyTotal;
                    }
                    if (GameCanvas.sceneManager == GameState.instance) {
                        GameState.instance.showScoreDelta(bonus, whoBonus);
                    }
                    System.out.println("[ca] << BonusMoney ID " + whoBonus + " Money " + bonus);
                    return;
                }
                case 53: {
                    byte playerIndex = packet.getInput().readByte();
                    // Teleport: the x and y shorts are read as arguments, in that order, and the
                    // gunner's itemId is then reset to -1.
                    PlayerRoster.teleportPlayer(playerIndex, packet.getInput().readShort(), packet.getInput().readShort());
                    PlayerRoster.players[playerIndex].itemId = -1;
                    return;
                }
                case 55:
                    // Sub-typed server data goes to handleServerData, which catches its own
                    // errors.
                    handleServerData(packet);
                    return;
                case 57: {
                    // Type 0 refills the game menu's effects, 1 the particles of the gunner with
                    // the given id, and 2 the icons of the room seat with that id. An unknown id
                    // reads nothing more.
                    byte entryType = packet.getInput().readByte();
                    if (entryType == 0) {
                        readEntries(GameMenu.instance.effects, packet.getInput());
                        return;
                    }
                    if (entryType == 1) {
                        Gunner playerEntry = PlayerRoster.getPlayerById(packet.getInput().readInt());
                        if (playerEntry != null) {
                            readEntries(playerEntry.particles, packet.getInput());
                        }
                        return;
                    }
                    PlayerProfile slot;
                    if (entryType == 2 && (slot = RoomScene.instance.findSlot(packet.getInput().readInt())) != null) {
                        readEntries(slot.icons, packet.getInput());
                    }
                    return;
                }
                case 59:
                    GameState.switchPlayer(packet.getInput().readByte());
                    return;
                case 61: {
                    // A sprite that is already registered is skipped without reading its data.
                    // Otherwise the image and frame set from readSpriteData are registered under
                    // the id.
                    short effectId = packet.getInput().readShort();
                    if (EffectCache.isRegistered(effectId)) {
                        return;
                    }
                    Object[] effectRes = DialogHelper.readSpriteData(packet.getInput());
                    EffectCache.register(effectId, (Image) effectRes[0], (SpriteFrameSet) effectRes[1]);
                    return;
                }
                case 63: {
                    String text = packet.getInput().readUTF();
                    String data = packet.getInput().readUTF();
                    String destination = packet.getInput().readUTF();
                    GameCanvas.showChoiceDialog(text, new SendSmsAction(data, destination));
                    System.out.println("[ca] text: " + text + "    data: " + data + "    to: " + destination);
                    return;
                }
                case 64: { // Server limits / config
                    // Four counted arrays come first, with byte, short, byte and byte elements.
                    // Then come the slot count, a counted list of map indexes and the same number
                    // of icon bytes, and last the active slot count.
                    byte countA = packet.getInput().readByte();
                    byte[] shotValues = new byte[countA];
                    for (int i = 0; i < countA; i++) {
                        shotValues[i] = packet.getInput().readByte();
                    }
                    byte countB = packet.getInput().readByte();
                    short[] angleValues = new short[countB];
                    for (int i = 0; i < countB; i++) {
                        angleValues[i] = packet.getInput().readShort();
                    }
                    byte countC = packet.getInput().readByte();
                    byte[] minValues = new byte[countC];
                    for (int i = 0; i < countC; i++) {
                        minValues[i] = packet.getInput().readByte();
                    }
                    byte countD = packet.getInput().readByte();
                    byte[] baseValues = new byte[countD];
                    for (int i = 0; i < countD; i++) {
                        baseValues[i] = packet.getInput().readByte();
                    }
                    PlayerRoster.slotCount = packet.getInput().readByte();
                    byte mapCount = packet.getInput().readByte();
                    RoomScene.levelIndexes = new byte[mapCount];
                    for (int i = 0; i < mapCount; i++) {
                        RoomScene.levelIndexes[i] = packet.getInput().readByte();
                    }
                    RoomScene.levelIcons = new byte[mapCount];
                    for (int i = 0; i < mapCount; i++) {
                        RoomScene.levelIcons[i] = packet.getInput().readByte();
                    }
                    PlayerRoster.activeSlots = packet.getInput().readByte();
                    // The four leading arrays are stored only after the whole reply is read.
                    // StatScreen and ItemListPanel are then recreated, replacing any earlier
                    // instances.
                    Checks.dataBuf = shotValues;
                    Gunner.angleLimits = angleValues;
                    StatScreen.slots = minValues;
                    StatScreen.barValues = baseValues;
                    StatScreen.instance = new StatScreen();
                    ItemListPanel.instance = new ItemListPanel();
                    return;
                }
                case 69: {
                    // Set change: only the local player's set index is updated, but the stat
                    // screen selection refreshes whichever player changed.
                    int playerId = packet.getInput().readInt();
                    byte setIndex = packet.getInput().readByte();
                    GameCanvas.clearDialog();
                    if (playerId == TerrainMidlet.player.slotId) {
                        TerrainMidlet.player.setIndex = setIndex;
                    }
                    StatScreen.instance.selectItem();
                    System.out.println("[ca] << change player " + setIndex);
                    return;
                }
                case 71:
                    listener.moveSeat(packet.getInput().readInt(), packet.getInput().readByte());
                    return;
                case 72: {
                    // Purchase result: a counted list of id and quantity pairs, then two longs,
                    // all passed to restoreState.
                    byte buyCount = packet.getInput().readByte();
                    System.out.println("[ca] nITEM BUY= " + buyCount);
                    byte[] buyIds = new byte[buyCount];
                    int[] buyQty = new int[buyCount];
                    for (int i = 0; i < buyCount; i++) {
                        buyIds[i] = packet.getInput().readByte();
                        buyQty[i] = packet.getInput().readInt();
                    }
                    TradeScreen.restoreState(buyCount, buyIds, buyQty, packet.getInput().readLong(), packet.getInput().readLong());
                    return;
                }
                case 74:
                    // The byte is offset by StatScreen.visibleSlots to find the owned entry, so 2
                    // with 3 visible slots marks entry 5.
                    StatScreen.owned[packet.getInput().readByte() + StatScreen.visibleSlots] = 1;
                    StatScreen.instance.updateCommands();
                    GameCanvas.clearDialog();
                    return;
                case 75: {
                    // Map change. The room becomes the active scene and its seats release their
                    // resources before the index is stored. Maps 27 and 100 skip the loading step.
                    // A non-empty status message then triggers request_skill_icon(-3).
                    byte mapId = packet.getInput().readByte();
                    System.out.println("[ca] Map ID = " + mapId);
                    GameCanvas.sceneManager = RoomScene.instance;
                    RoomScene.instance.releaseSlotResources();
                    RoomScene.levelIndex = mapId;
                    if (mapId != 27 && mapId != 100) {
                        GameCanvas.showInfoDialog(Strings.loadingText());
                        DataTable.entries.removeAllElements();
                        GameState.world.loadMap(mapId);
                    }
                    if (GameState.statusMessage.equals("")) {
                        return;
                    }
                    Game.getInstance().request_skill_icon((byte) -3);
                    return;
                }
                case 76: {
                    // Room info: level, board id, board name and map type, in that order. The
                    // stored mapType steers several of the match cases above.
                    RoomScene.level = packet.getInput().readByte();
                    byte boardId = packet.getInput().readByte();
                    String boardName = packet.getInput().readUTF();
                    RoomScene.mapType = packet.getInput().readByte();
                    System.out.println("[ca] roomId=" + RoomScene.level + " boardID= " + boardId + " boardName= " + boardName
                            + " type=" + RoomScene.mapType);
                    ItemListScreen.setStatus(boardId, boardName);
                    return;
                }
                case 78: {
                    // A false first boolean is an invitation, which is dropped unread when the
                    // saved blockInvite byte is 1. Accepting sends the room type, board id and
                    // info back through SendRequestCommand.
                    if (!packet.getInput().readBoolean()) {
                        if (GameUtil.loadByte("blockInvite") == 1) {
                            return;
                        }
                        String message = packet.getInput().readUTF();
                        byte roomType = packet.getInput().readByte();
                        byte boardId = packet.getInput().readByte();
                        String info = packet.getInput().readUTF();
                        GameCanvas.showConfirmDialog(message, new SendRequestCommand(roomType, boardId, info), new CloseCommand2());
                        return;
                    }
                    // A true first boolean carries the lobby player list for the invite menu,
                    // counted by a leading byte.
                    byte count = packet.getInput().readByte();
                    Vector dataSet = new Vector();
                    for (int i = 0; i < count; i++) {
                        PlayerProfile memberData = new PlayerProfile();
                        memberData.name = packet.getInput().readUTF();
                        memberData.slotId = packet.getInput().readInt();
                        memberData.setIndex = packet.getInput().readByte();
                        memberData.gold = packet.getInput().readLong();
                        // The level arrives as a long and is narrowed. The score is unsigned, 0 to
                        // 255.
                        memberData.level = (int) packet.getInput().readLong();
                        memberData.score = packet.getInput().readUnsignedByte();
                        for (int j = 0; j < 5; j++) {
                            memberData.equips[memberData.setIndex][j] = packet.getInput().readShort();
                        }
                        memberData.updateRank();
                        memberData.buildCurrentTable();
                        memberData.ready = true;
                        dataSet.addElement(memberData);
                    }
                    GameCanvas.clearDialog();
                    NetworkCallbacks2.showPlayerEntries(dataSet);
                    return;
                }
                case 80:
                    GameState.activatePlayer(packet.getInput().readByte());
                    return;
                case 83:
                    // The game menu is shown, match memory released, and one waiter on lock woken.
                    GameMenu.instance.onShow();
                    GameState.releaseMemory();
                    synchronized (lock) {
                        lock.notify();
                        return;
                    }
                case 86: {
                    // A record made of a message, a body and a display type byte, passed to
                    // addRecord.
                    String message = packet.getInput().readUTF();
                    String body = packet.getInput().readUTF();
                    byte typeShow = packet.getInput().readByte();
                    listener.addRecord(message, body, typeShow);
                    System.out.println("[ca] B= " + body);
                    return;
                }
                case 87: {
                    String myName = packet.getInput().readUTF();
                    System.out.println("[ca] myName= " + myName);
                    TerrainMidlet.player.name = myName;
                    return;
                }
                case 88: {
                    byte count = packet.getInput().readByte();
                    System.out.println("[ca] len= " + count);
                    // Each name is followed by a second string that is read and dropped. names
                    // replaces the previous array.
                    ItemListPanel.names = new String[count];
                    for (int i = 0; i < count; i++) {
                        String name = packet.getInput().readUTF();
                        packet.getInput().readUTF();
                        ItemListPanel.names[i] = name;
                    }
                    return;
                }
                case 89: {
                    // Bosses join the room's pending seats, which reply 20 empties, and their
                    // positions go to the session. lastBossSet keeps the set index of the last
                    // boss read, or -1 when the count is 0.
                    byte amount = packet.getInput().readByte();
                    short[] bossX = new short[amount];
                    short[] bossY = new short[amount];
                    byte lastBossSet = -1;
                    for (int i = 0; i < amount; i++) {
                        PlayerProfile boss = new PlayerProfile();
                        boss.slotId = packet.getInput().readInt();
                        boss.name = packet.getInput().readUTF();
                        boss.bossId = packet.getInput().readInt();
                        boss.setIndex = packet.getInput().readByte();
                        lastBossSet = boss.setIndex;
                        boss.bossFlag = true;
                        bossX[i] = packet.getInput().readShort();
                        bossY[i] = packet.getInput().readShort();
                        boss.bossIndex = (byte) i;
                        System.out.println("[ca] send Boss index= " + boss.bossIndex + " nvUser: " + boss.setIndex);
                        if (RoomScene.instance != null && RoomScene.instance.pendingSlots != null) {
                            RoomScene.instance.pendingSlots.addElement(boss);
                        }
                    }
                    if (GameState.session != null) {
                        GameState.session.addBosses(bossX, bossY);
                    }
                    // The handler blocks on lock only when that last set index is 23 or 24.
                    if (lastBossSet != 23 && lastBossSet != 24) {
                        return;
                    }
                    synchronized (lock) {
                        lock.wait();
                        return;
                    }
                }
                case 90:
                    // Resource handshake. Each step compares a version with the stored one, reads
                    // and saves new data only when they differ, sets the login progress range and
                    // asks for the next step. Step 2 asks for 1, 1 for 3, 3 for 4 and 4 for 5;
                    // step 5 finishes or starts the image blocks of reply 120.
                    switch (packet.getInput().readByte()) {
                        case 1: {
                            byte version = packet.getInput().readByte();
                            // The icon data is saved under iconversion2 and icondata2 only when
                            // the version changed. Progress then moves to 45 of 60.
                            if (version != GameCanvas.iconVersion) {
                                int length = packet.getInput().readUnsignedShort();
                                byte[] data = new byte[length];
                                System.out.println(new StringBuffer("[ca] minimap lent= ").append(length));
                                packet.getInput().read(data, 0, length);
                                RoomScene.loadMapImages(data);
                                GameCanvas.saveByte("iconversion2", version);
                                GameCanvas.saveBytes("icondata2", data);
                            }
                            LoginScreen.progress = 45;
                            LoginScreen.progressMax = 60;
                            Game.getInstance().send_enable_comming_message((byte) 3, GameCanvas.playerVersion);
                            return;
                        }
                        case 2: {
                            // Step 2 marks the login busy. The flag is cleared at once when the
                            // stored values are current; otherwise it stays set here, and reply
                            // 120 clears it with block 9.
                            LoginScreen.busy = true;
                            byte version = packet.getInput().readByte();
                            if (version != GameCanvas.valuesVersion) {
                                GameCanvas.showInfoDialog(Strings.updatingText());
                                byte[] data = new byte[packet.getInput().readUnsignedShort()];
                                packet.getInput().read(data, 0, data.length);
                                GameCanvas.loadDataBlock(data, (byte) 0);
                                GameCanvas.saveBytes("valuesdata2", data);
                                GameCanvas.saveByte("valuesversion2", version);
                            } else {
                                GameCanvas.showInfoDialog(Strings.loadingText());
                                LoginScreen.busy = false;
                            }
                            LoginScreen.progress = 15;
                            LoginScreen.progressMax = 30;
                            Game.getInstance().send_enable_comming_message((byte) 1, (byte) 0);
                            return;
                        }
                        case 3: {
                            byte version = packet.getInput().readByte();
                            if (version != GameCanvas.playerVersion) {
                                int length = packet.getInput().readUnsignedShort();
                                byte[] data = new byte[length];
                                packet.getInput().read(data, 0, length);
                                Gunner.loadImages(data);
                                GameCanvas.saveByte("playerVersion2", version);
                                GameCanvas.saveBytes("playerdata2", data);
                            }
                            LoginScreen.progress = 60;
                            LoginScreen.progressMax = 75;
                            Game.getInstance().send_enable_comming_message((byte) 4, GameCanvas.equipVersion);
                            return;
                        }
                        case 4: {
                            byte version = packet.getInput().readByte();
                            // Step 4 skips an int before the length. That length is an int checked
                            // by checkLength, unlike the unsigned short lengths of the other
                            // steps.
                            packet.getInput().readInt();
                            if (version != GameCanvas.equipVersion) {
                                int length = packet.getInput().readInt();
                                checkLength(packet.getInput(), length);
                                byte[] data = new byte[length];
                                packet.getInput().read(data, 0, length);
                                GameCanvas.loadDataBlock(data, (byte) 1);
                                GameCanvas.saveByte("equipVersion2", version);
                                GameCanvas.saveBytes("equipdata2", data);
                                System.out.println(new StringBuffer("[ca] file lent= ").append(length));
                            }
                            LoginScreen.progress = 75;
                            LoginScreen.progressMax = 90;
                            Game.getInstance().send_enable_comming_message((byte) 5, GameCanvas.levelCVersion);
                            return;
                        }
                        case 5: {
                            byte version = packet.getInput().readByte();
                            // A matching version loads every group image from storage under
                            // bigImage plus the group number, sends step 6, clears the dialog and
                            // calls onDataLoaded on the listener.
                            if (version == GameCanvas.levelCVersion) {
                                for (int i = 0; i < GameCanvas.groupCount; i++) {
                                    byte[] bytes = GameCanvas.loadBytes("bigImage" + i);
                                    ItemSlots.barImages[i] = Image.createImage(bytes, 0, bytes.length);
                                }
                                Game.getInstance().send_enable_comming_message((byte) 6, (byte) 0);
                                GameCanvas.clearDialog();
                                listener.onDataLoaded();
                                return;
                            }
                            // A new version is stored, and each group image is requested in turn.
                            // The images arrive as reply 120.
                            int length = packet.getInput().readUnsignedShort();
                            byte[] data = new byte[length];
                            packet.getInput().read(data, 0, length);
                            GameCanvas.loadDataBlock(data, (byte) 2);
                            GameCanvas.saveByte("levelCVersion2", version);
                            GameCanvas.saveBytes("levelCData2", data);
                            for (int i = 0; i < GameCanvas.groupCount; i++) {
                                Game.getInstance().send_change_ferny((byte) i);
                            }
                            return;
                        }
                        default:
                            return;
                    }
                case 92: {
                    // Replaces DataTable.values with a counted list of shorts.
                    short count = packet.getInput().readShort();
                    DataTable.values = new short[count];
                    for (int i = 0; i < count; i++) {
                        DataTable.values[i] = packet.getInput().readShort();
                    }
                    return;
                }
                case 93: {
                    byte playerIndex = packet.getInput().readByte();
                    short x = packet.getInput().readShort();
                    short y = packet.getInput().readShort();
                    System.out.println("[ca] FLY  x= " + x + " y= " + y);
                    // The camera follows the moved seat when a camera exists.
                    PlayerRoster.movePlayer(playerIndex, x, y);
                    if (GameState.camera != null) {
                        GameState.camera.focusPlayer(playerIndex);
                    }
                    // movePlayer starts no flight for a seat without a gunner, so nothing would
                    // wake the wait.
                    if (GameCanvas.sceneManager != GameState.instance || PlayerRoster.players[playerIndex] == null) {
                        return;
                    }
                    synchronized (lock) {
                        lock.wait();
                        return;
                    }
                }
                case 94:
                    // Sends the room's current choices back as a gun change.
                    Game.getInstance().sendGunChange(RoomScene.instance.choices);
                    return;
                case 95: {
                    // Attack start for a seat that must hold a gunner. The handler blocks on lock
                    // while the match scene is active.
                    byte playerIndex = packet.getInput().readByte();
                    byte attack = packet.getInput().readByte();
                    PlayerRoster.players[playerIndex].startAttack(attack);
                    if (GameCanvas.sceneManager != GameState.instance) {
                        return;
                    }
                    synchronized (lock) {
                        lock.wait();
                        return;
                    }
                }
                case 96: {
                    // The target is marked with a countdown and the actor's moveDir set to 3. The
                    // handler then waits in the match scene.
                    byte playerIndex = packet.getInput().readByte();
                    byte targetIndex = packet.getInput().readByte();
                    PlayerRoster.players[targetIndex].isMarked = true;
                    PlayerRoster.players[targetIndex].isCountdown = true;
                    PlayerRoster.players[playerIndex].moveDir = 3;
                    if (GameCanvas.sceneManager != GameState.instance) {
                        return;
                    }
                    synchronized (lock) {
                        lock.wait();
                        return;
                    }
                }
                case 97: {
                    // Experience gain. levelUp 0 reads a new score percent, and 1 reads level,
                    // percent and points; other values read neither. The gain shows on the local
                    // gunner only in the match scene.
                    int exp = packet.getInput().readInt();
                    TerrainMidlet.player.timeSpent = packet.getInput().readLong();
                    TerrainMidlet.player.totalScore = packet.getInput().readLong();
                    System.out.println(new StringBuffer("[ca] expAdd= ").append(exp));
                    byte levelUp = packet.getInput().readByte();
                    if (levelUp == 0) {
                        TerrainMidlet.player.score = packet.getInput().readByte();
                        System.out.println(new StringBuffer("[ca] percen 0 = ").append(TerrainMidlet.player.score));
                    }
                    if (GameCanvas.sceneManager == GameState.instance && PlayerRoster.players[GameState.localPlayerIndex] != null) {
                        PlayerRoster.players[GameState.localPlayerIndex].showExpGain(exp);
                    }
                    if (levelUp != 1) {
                        return;
                    }
                    short currLevel = packet.getInput().readShort();
                    byte percent = packet.getInput().readByte();
                    short currPoint;
                    TerrainMidlet.player.points = currPoint = packet.getInput().readShort();
                    System.out.println(new StringBuffer("[ca] currLevel= ").append(currLevel)
                            .append(" currPoint= ").append(currPoint));
                    TerrainMidlet.player.level = currLevel;
                    TerrainMidlet.player.score = percent;
                    System.out.println(new StringBuffer("[ca] percen 1 = ").append(TerrainMidlet.player.score));
                    return;
                }
                case 99:
                    // Full stats of the local player: level, score, points, five start values,
                    // time, total score and cup. The best table is rebuilt afterwards.
                    TerrainMidlet.player.level = packet.getInput().readShort();
                    TerrainMidlet.player.score = packet.getInput().readByte();
                    TerrainMidlet.player.updateRank();
                    System.out.println(new StringBuffer("[ca] level=").append(TerrainMidlet.player.level));
                    TerrainMidlet.player.points = packet.getInput().readShort();
                    for (int i = 0; i < 5; i++) {
                        TerrainMidlet.player.startValues[i] = packet.getInput().readShort();
                        System.out.println(new StringBuffer("[ca] my ability= ").append(TerrainMidlet.player.startValues[i]));
                    }
                    TerrainMidlet.player.timeSpent = packet.getInput().readLong();
                    TerrainMidlet.player.totalScore = packet.getInput().readLong();
                    TerrainMidlet.player.cup = packet.getInput().readInt();
                    TerrainMidlet.player.buildBestTable();
                    // When GameMenu.exiting is set, this reply clears it and opens the ability
                    // screen, created on first use.
                    if (!GameMenu.exiting) {
                        return;
                    }
                    GameMenu.exiting = false;
                    GameCanvas.clearDialog();
                    if (AbilityScreen.instance == null) {
                        AbilityScreen.instance = new AbilityScreen();
                    }
                    AbilityScreen.instance.attach(GameMenu.instance);
                    return;
                case 100: {
                    // Sparks on the given seat, then a wait on lock, whichever scene is active.
                    byte playerIndex = packet.getInput().readByte();
                    System.out.println("[ca] Lucky " + playerIndex);
                    PlayerRoster.players[playerIndex].spawnSparks();
                    synchronized (lock) {
                        lock.wait();
                        return;
                    }
                }
                case 101: { // Equipment data update
                    // A new inventory screen replaces the old one each time this reply arrives.
                    InventoryScreen.instance = new InventoryScreen();
                    Vector matItems = new Vector();
                    PlayerProfile player = TerrainMidlet.player;
                    byte itemCount = packet.getInput().readByte();
                    System.out.println("[ca] lent byte= " + itemCount);
                    for (int i = 0; i < itemCount; i++) {
                        int id = packet.getInput().readInt();
                        byte itemSlotType = packet.getInput().readByte();
                        byte itemType = packet.getInput().readByte();
                        short iconId = packet.getInput().readShort();
                        String iconText = packet.getInput().readUTF();
                        byte abilityCount = packet.getInput().readByte();
                        int[] stats = new int[abilityCount];
                        for (int j = 0; j < abilityCount; j++) {
                            stats[j] = packet.getInput().readInt();
                        }
                        byte expiryDays = packet.getInput().readByte();
                        byte duration = packet.getInput().readByte();
                        byte rank = packet.getInput().readByte();
                        int itemLevel = packet.getInput().readUnsignedByte();
                        byte levelColor = packet.getInput().readByte();
                        boolean permanent = packet.getInput().readBoolean();
                        String baseText = packet.getInput().readUTF();
                        byte extraCount = packet.getInput().readByte();
                        int[] extraData = new int[extraCount];
                        for (int j = 0; j < extraCount; j++) {
                            extraData[j] = packet.getInput().readInt();
                        }
                        System.out.println("[ca] vip I= " + rank + " level= " + itemLevel);
                        // The template for the slot type, item type and icon is looked up twice.
                        // The second lookup only stores the level as its weight, and the template
                        // also takes the expiry and name sent.
                        Item2 baseItem = ItemSlots.findItem(itemSlotType, itemType, iconId);
                        ItemSlots.findItem(itemSlotType, itemType, iconId).weight = itemLevel;
                        Item2 newEquipItem = new Item2();
                        baseItem.expiryDays = expiryDays;
                        baseItem.iconName = iconText;
                        newEquipItem.iconIndex = baseItem.iconIndex;
                        newEquipItem.frameIds = baseItem.frameIds;
                        newEquipItem.frameOffsets = baseItem.frameOffsets;
                        newEquipItem.power = baseItem.power;
                        newEquipItem.offsetX = baseItem.offsetX;
                        newEquipItem.frameHeights = baseItem.frameHeights;
                        newEquipItem.frameWidths = baseItem.frameWidths;
                        newEquipItem.offsetY = baseItem.offsetY;
                        newEquipItem.badgeCount = baseItem.badgeCount;
                        newEquipItem.gemType = baseItem.gemType;
                        newEquipItem.slotType = itemSlotType;
                        newEquipItem.expiryDays = baseItem.expiryDays;
                        // A nonzero level is appended to the name, so a template named Gun at
                        // level 3 gives Gun 3.
                        newEquipItem.iconName = baseItem.iconName + (baseItem.weight == 0 ? "" : " " + baseItem.weight);
                        newEquipItem.itemId = id;
                        newEquipItem.grade = baseItem.grade;
                        newEquipItem.gemLevel = levelColor;
                        newEquipItem.permanent = permanent;
                        newEquipItem.baseText = baseText;
                        newEquipItem.extraData = extraData;
                        System.out.println("[ca] tam level= " + newEquipItem.grade);
                        newEquipItem.duration = duration;
                        newEquipItem.rank = rank;
                        // buildCurrentTable runs once per item, and the new item's stats are reset
                        // before the sent ones are applied.
                        player.buildCurrentTable();
                        newEquipItem.resetStats();
                        newEquipItem.setStats(stats);
                        matItems.addElement(newEquipItem);
                    }
                    // Five database keys follow the list. Each fills the item id and the dbKeys
                    // entry of a filled current-table slot; for an empty slot it is read and
                    // dropped.
                    for (int i = 0; i < 5; i++) {
                        int dbKey = packet.getInput().readInt();
                        System.out.println("[ca] MY DB KEY= " + dbKey);
                        if (player.currentTable.slots[i] != null) {
                            player.currentTable.slots[i].itemId = dbKey;
                            player.dbKeys[i] = dbKey;
                        }
                    }
                    if (EquipMenu.instance == null) {
                        EquipMenu.instance = new EquipMenu();
                    }
                    // The equip menu is created on first use, and the inventory then points at
                    // EquipMenu.allItems as set by setAllItems.
                    EquipMenu.setAllItems(matItems);
                    InventoryScreen.instance.items = EquipMenu.allItems;
                    return;
                }
                case 102: { // Equipment action result
                    byte action = packet.getInput().readByte();
                    System.out.println("action= " + action);
                    // Action 0 restores the saved equipment and action 1 snapshots it; both show
                    // the game menu. Only action 2 carries data: all ten sets of five equip ids.
                    if (action == 0) {
                        GameCanvas.clearDialog();
                        EquipMenu.instance.restoreSaved();
                        GameMenu.instance.onShow();
                    }
                    if (action == 1) {
                        EquipMenu.instance.snapshotEquips();
                        GameMenu.instance.onShow();
                        GameCanvas.clearDialog();
                    }
                    if (action != 2) {
                        return;
                    }
                    PlayerProfile player = TerrainMidlet.player;
                    for (int p = 0; p < 10; p++) {
                        for (int i = 0; i < 5; i++) {
                            player.equips[p][i] = packet.getInput().readShort();
                            if (p == 0) {
                                System.out.println("[ca] my equip= " + player.equips[p][i]);
                            }
                        }
                    }
                    // Outside the inventory, the equip menu reloads and attaches to the game menu.
                    if (GameCanvas.sceneManager != InventoryScreen.instance) {
                        EquipMenu.instance.reload();
                        EquipMenu.instance.attach(GameMenu.instance);
                        return;
                    }
                    return;
                }
                case 103: {
                    // Shop list. Templates that are not found are skipped, while itemId is set to
                    // the loop index i, so ids follow positions in the reply, not in shopItems.
                    Vector shopItems = new Vector();
                    short count = packet.getInput().readShort();
                    for (int i = 0; i < count; i++) {
                        byte slotType = packet.getInput().readByte();
                        byte itemType = packet.getInput().readByte();
                        short iconId = packet.getInput().readShort();
                        String name = packet.getInput().readUTF();
                        int maxLevel = packet.getInput().readInt();
                        int slotCount = packet.getInput().readInt();
                        byte expiryDays = packet.getInput().readByte();
                        byte grade = packet.getInput().readByte();
                        Item2 item = ItemSlots.findItem(slotType, itemType, iconId);
                        if (item != null) {
                            item.iconName = name;
                            item.expiryDays = expiryDays;
                            item.maxLevel = maxLevel;
                            item.slotCount = slotCount;
                            item.grade = grade;
                            item.slotType = slotType;
                            item.owned = false;
                            item.itemId = i;
                            shopItems.addElement(item);
                        }
                    }
                    if (PartyItemScreen.instance == null) {
                        PartyItemScreen.instance = new PartyItemScreen();
                    }
                    PartyItemScreen.instance.setItems(shopItems);
                    // The profile opens before the dialog is cleared.
                    GameMenu.instance.openProfile();
                    GameCanvas.clearDialog();
                    return;
                }
                case 104: {
                    // Action 0 builds a new owned item from its template. Action 1 asks for
                    // confirmation, which LogoutAction answers with mode 2. Action 2 carries all
                    // ten equipment sets.
                    byte action = packet.getInput().readByte();
                    System.out.println("[ca] action= " + action);
                    if (action == 0) {
                        int dbKey = packet.getInput().readInt();
                        byte slotType = packet.getInput().readByte();
                        byte itemType = packet.getInput().readByte();
                        short iconId = packet.getInput().readShort();
                        String name = packet.getInput().readUTF();
                        byte abilityCount = packet.getInput().readByte();
                        int[] abilities = new int[abilityCount];
                        for (int i = 0; i < abilityCount; i++) {
                            abilities[i] = packet.getInput().readInt();
                            System.out.println("[ca] ability = " + abilities[i]);
                        }
                        byte expiryDays = packet.getInput().readByte();
                        byte rank = packet.getInput().readByte();
                        int itemLevel = packet.getInput().readUnsignedByte();
                        byte levelColor = packet.getInput().readByte();
                        boolean permanent = packet.getInput().readBoolean();
                        String baseText = packet.getInput().readUTF();
                        byte extraCount = packet.getInput().readByte();
                        int[] extraData = new int[extraCount];
                        for (int i = 0; i < extraCount; i++) {
                            extraData[i] = packet.getInput().readInt();
                        }
                        System.out.println("[ca] 2 level 2= " + itemLevel);
                        Item2 upgradeBase = ItemSlots.findItem(slotType, itemType, iconId);
                        // The sent abilities are applied to the template. The new item then copies
                        // the template's five fixed bonus, fixed stat and percent stat entries.
                        upgradeBase.setStats(abilities);
                        Item2 item = new Item2();
                        PlayerProfile player = TerrainMidlet.player;
                        item.iconIndex = upgradeBase.iconIndex;
                        item.gemType = upgradeBase.gemType;
                        item.badgeCount = upgradeBase.badgeCount;
                        item.slotType = upgradeBase.slotType;
                        item.frameIds = upgradeBase.frameIds;
                        item.frameOffsets = upgradeBase.frameOffsets;
                        item.power = upgradeBase.power;
                        item.offsetX = upgradeBase.offsetX;
                        item.frameHeights = upgradeBase.frameHeights;
                        item.frameWidths = upgradeBase.frameWidths;
                        item.offsetY = upgradeBase.offsetY;
                        item.expiryDays = expiryDays;
                        item.iconName = name + (itemLevel == 0 ? "" : " " + itemLevel);
                        item.itemId = dbKey;
                        item.grade = upgradeBase.grade;
                        item.rank = rank;
                        // Items built here always get a duration of 3.
                        item.duration = 3;
                        item.gemLevel = levelColor;
                        item.permanent = permanent;
                        item.baseText = baseText;
                        item.extraData = extraData;
                        for (int i = 0; i < 5; i++) {
                            item.fixedBonus[i] = upgradeBase.fixedBonus[i];
                            item.fixedStats[i] = upgradeBase.fixedStats[i];
                            item.percentStats[i] = upgradeBase.percentStats[i];
                        }
                        // If the equipped item in the slot of the same gemType has the same icon,
                        // it takes the new database key.
                        if (player.currentTable.slots[item.gemType] != null
                                && player.currentTable.slots[item.gemType].iconIndex == item.iconIndex) {
                            player.currentTable.slots[item.gemType].itemId = dbKey;
                        }
                        EquipMenu.instance.addItem(item);
                    }
                    if (action == 1) {
                        String text = packet.getInput().readUTF();
                        InventoryScreen.instance.openPrompt(text);
                    }
                    if (action != 2) {
                        return;
                    }
                    PlayerProfile player = TerrainMidlet.player;
                    for (int p = 0; p < 10; p++) {
                        for (int i = 0; i < 5; i++) {
                            player.equips[p][i] = packet.getInput().readShort();
                        }
                    }
                    return;
                }
                case 105: {
                    // Gold and gems, two longs, replace the local totals.
                    long gold = packet.getInput().readLong();
                    long gems = packet.getInput().readLong();
                    TerrainMidlet.player.gold = gold;
                    TerrainMidlet.player.gems = gems;
                    return;
                }
                case 106: {
                    // status is read first but passed as the second argument.
                    byte status = packet.getInput().readByte();
                    GameState.onVisibilityChanged(packet.getInput().readByte(), status);
                    return;
                }
                case 107: {
                    // enabled is read first but passed as the second argument.
                    byte enabled = packet.getInput().readByte();
                    GameState.setPlayerEnabled(packet.getInput().readByte(), enabled);
                    return;
                }
                case 108:
                    GameState.markPlayerDone(packet.getInput().readByte());
                    return;
                case 109: {
                    // Action 0 adds a marker at two int coordinates under the key number. Action 1
                    // triggers the marker with that key.
                    byte action = packet.getInput().readByte();
                    byte keyNumber = packet.getInput().readByte();
                    if (action == 0) {
                        int markerX = packet.getInput().readInt();
                        int markerY = packet.getInput().readInt();
                        GameState.addMarker(new Projectile(keyNumber, markerX, markerY));
                    }
                    if (action != 1) {
                        return;
                    }
                    GameState.triggerMarker((int) keyNumber);
                    return;
                }
                case 110: {
                    // Wheel: exactly ten prizes, then the lucky number. The handler blocks on lock
                    // after the wheel is set, whichever scene is active.
                    Vector prizes = new Vector();
                    for (int i = 0; i < 10; i++) {
                        byte type = packet.getInput().readByte();
                        byte prizeIcon = packet.getInput().readByte();
                        int xu = packet.getInput().readInt();
                        prizes.addElement(new WheelPrize(type, prizeIcon, xu));
                    }
                    byte luckyNumber = packet.getInput().readByte();
                    System.out.println("[ca] LUCKY NUMB= " + luckyNumber);
                    GameCanvas.clearDialog();
                    WheelScreen.instance.setPrizes(prizes, luckyNumber);
                    synchronized (lock) {
                        lock.wait();
                        return;
                    }
                }
                case 112:
                    // Sets the stock of TradeScreen items 12 to 15, the same items reply 20
                    // decrements.
                    TradeScreen.getItem(12).value = packet.getInput().readInt();
                    TradeScreen.getItem(13).value = packet.getInput().readInt();
                    TradeScreen.getItem(14).value = packet.getInput().readInt();
                    TradeScreen.getItem(15).value = packet.getInput().readInt();
                    return;
                case 113: {
                    byte playerIndex = packet.getInput().readByte();
                    byte angry = packet.getInput().readByte();
                    System.out.println("[ca] index= " + playerIndex + " angry= " + angry);
                    PlayerRoster.players[playerIndex].setMaxLoad(angry);
                    return;
                }
                case 115: {
                    // Avatar image: decoded from the sent bytes and added to avatarCache unless
                    // that id is already present. It is passed to NetworkCallbacks2 either way.
                    short iconId = packet.getInput().readShort();
                    short length = packet.getInput().readShort();
                    byte[] data = new byte[length];
                    packet.getInput().read(data, 0, length);
                    Image image = Image.createImage(data, 0, length);
                    ItemData icon = new ItemData();
                    icon.id = iconId;
                    icon.icon = image;
                    if (!GameCanvas.avatarCache.contains(icon.id)) {
                        GameCanvas.avatarCache.add(icon);
                    }
                    NetworkCallbacks2.onImageLoaded(iconId, image);
                    return;
                }
                case 116: {
                    // Ranking page read until the stream ends. level and expiryTime are read
                    // unsigned and stored as bytes, so 200 is stored as -56. The screen is
                    // attached over the active scene before setRanking fills it.
                    GameCanvas.clearDialog();
                    byte tab = packet.getInput().readByte();
                    Vector entries = new Vector();
                    while (packet.getInput().available() > 0) {
                        ItemData entry = new ItemData();
                        entry.id = packet.getInput().readShort();
                        entry.name = packet.getInput().readUTF();
                        entry.level = (byte) packet.getInput().readUnsignedByte();
                        entry.expiryTime = (byte) packet.getInput().readUnsignedByte();
                        entry.description = packet.getInput().readUTF();
                        entry.rarity = packet.getInput().readLong();
                        entry.quantity = packet.getInput().readInt();
                        entry.craftTime = packet.getInput().readInt();
                        System.out.println("[ca] money2= " + entry.quantity + " cup= " + entry.craftTime);
                        entry.iconId = packet.getInput().readByte();
                        entry.category = packet.getInput().readByte();
                        entry.effectText = packet.getInput().readUTF();
                        entries.addElement(entry);
                    }
                    RankScreen.instance.attach(GameCanvas.sceneManager);
                    RankScreen.instance.setRanking(tab, entries);
                    return;
                }
                case 117: {
                    // Item detail: the fields of reply 116 plus maxStack, sortOrder, a label and a
                    // counted list of ingredient names and counts. It becomes the detail screen's
                    // selected item, which reply -22 can update later.
                    GameCanvas.clearDialog();
                    ItemData detail = new ItemData();
                    detail.id = packet.getInput().readShort();
                    detail.name = packet.getInput().readUTF();
                    detail.level = (byte) packet.getInput().readUnsignedByte();
                    detail.expiryTime = (byte) packet.getInput().readUnsignedByte();
                    detail.description = packet.getInput().readUTF();
                    detail.rarity = packet.getInput().readLong();
                    detail.quantity = packet.getInput().readInt();
                    detail.craftTime = packet.getInput().readInt();
                    detail.maxStack = packet.getInput().readInt();
                    detail.sortOrder = packet.getInput().readInt();
                    detail.iconId = packet.getInput().readByte();
                    detail.category = packet.getInput().readByte();
                    detail.effectText = packet.getInput().readUTF();
                    detail.label = packet.getInput().readUTF();
                    byte ingredientCount = packet.getInput().readByte();
                    detail.ingredientNames = new String[ingredientCount];
                    detail.ingredientCounts = new int[ingredientCount];
                    for (int i = 0; i < ingredientCount; i++) {
                        detail.ingredientNames[i] = packet.getInput().readUTF();
                        detail.ingredientCounts[i] = packet.getInput().readInt();
                    }
                    RankScreen.detailScreen.selectedItem = detail;
                    RankScreen.detailScreen.attach(GameCanvas.sceneManager);
                    return;
                }
                case 118: {
                    // Top player page. The header string is skipped, and each row ends with title
                    // and subtitle strings.
                    byte page = packet.getInput().readByte();
                    Vector topPlayers = new Vector();
                    packet.getInput().readUTF();
                    while (packet.getInput().available() > 0) {
                        PlayerProfile profile = new PlayerProfile();
                        profile.slotId = packet.getInput().readInt();
                        profile.name = packet.getInput().readUTF();
                        System.out.println("[ca] name= " + profile.name);
                        profile.gold = packet.getInput().readLong();
                        profile.setIndex = packet.getInput().readByte();
                        profile.ready = packet.getInput().readByte() != 0;
                        profile.level = packet.getInput().readShort();
                        profile.score = packet.getInput().readByte();
                        profile.bestLevel = packet.getInput().readUnsignedByte();
                        profile.cup = packet.getInput().readInt();
                        profile.updateRank();
                        short[] equipIds = new short[5];
                        for (int i = 0; i < 5; i++) {
                            equipIds[i] = packet.getInput().readShort();
                            profile.equips[profile.setIndex][i] = equipIds[i];
                            profile.buildCurrentTable();
                        }
                        profile.title = packet.getInput().readUTF();
                        profile.subtitle = packet.getInput().readUTF();
                        topPlayers.addElement(profile);
                    }
                    listener.showClanMembers(page, topPlayers);
                    return;
                }
                case 119: {
                    // Gift floater for a seat. Type 0 is coins as an unsigned short, 1 an item
                    // count named from Item.names, 2 an equipment template with a name, 3
                    // experience, 4 free text. A byte before the seat is skipped.
                    packet.getInput().readByte();
                    byte playerIndex = packet.getInput().readByte();
                    byte giftType = packet.getInput().readByte();
                    System.out.println("[ca] Gift= " + giftType);
                    String playerName = PlayerRoster.players[playerIndex].name;
                    if (giftType == 0) {
                        int xuGift = packet.getInput().readUnsignedShort();
                        String str = playerName + ": +" + xuGift + Strings.currencyUnit();
                        GameState.instance.floatingTexts.addElement(new Floater(str, null));
                    }
                    if (giftType == 1) {
                        byte itemIndex = packet.getInput().readByte();
                        byte nItemGift = packet.getInput().readByte();
                        String str = playerName + " : +" + nItemGift + "x " + Item.names[itemIndex];
                        GameState.instance.floatingTexts.addElement(new Floater(str, null));
                    }
                    if (giftType == 2) {
                        Item2 equipment = ItemSlots.findItem(packet.getInput().readByte(), packet.getInput().readByte(), packet.getInput().readShort());
                        String str = playerName + " : +" + packet.getInput().readUTF();
                        GameState.instance.floatingTexts.addElement(new Floater(str, equipment));
                    }
                    if (giftType == 3) {
                        byte xpGift = packet.getInput().readByte();
                        String str = playerName + " : +" + xpGift + "xp";
                        GameState.instance.floatingTexts.addElement(new Floater(str, null));
                    }
                    if (giftType != 4) {
                        return;
                    }
                    // Type 4 is shown without the player's name in front.
                    String messageGift = packet.getInput().readUTF();
                    GameState.instance.floatingTexts.addElement(new Floater("+ " + messageGift, null));
                    return;
                }
                case 120: {
                    // A block index outside barImages throws. The outer catch prints it, which
                    // ends the reply.
                    byte blockIndex = packet.getInput().readByte();
                    if (blockIndex < 0 || blockIndex >= ItemSlots.barImages.length) {
                        throw new IOException("Invalid block index: " + blockIndex);
                    }
                    int length = packet.getInput().readInt();
                    checkLength(packet.getInput(), length);
                    byte[] data = new byte[length];
                    packet.getInput().read(data, 0, length);
                    GameCanvas.saveBytes("bigImage" + blockIndex, data);
                    ItemSlots.barImages[blockIndex] = Image.createImage(data, 0, length);
                    System.out.println("[ca] idIMg= " + blockIndex + " nBig= " + GameCanvas.groupCount);
                    // Progress max becomes 90 plus the index, so block 9 gives 99. Block 9 also
                    // ends loading: busy is cleared, step 6 goes out, and the listener's
                    // onDataLoaded runs.
                    LoginScreen.progressMax = blockIndex + 90;
                    if (blockIndex != 9) {
                        return;
                    }
                    LoginScreen.busy = false;
                    Game.getInstance().send_enable_comming_message((byte) 6, (byte) 0);
                    GameCanvas.clearDialog();
                    listener.onDataLoaded();
                    return;
                }
                case 121: {
                    boolean flag = packet.getInput().readBoolean();
                    String content = packet.getInput().readUTF();
                    String sms = packet.getInput().readUTF();
                    System.out.println("[ca] conten= " + content + " sms= " + sms);
                    listener.addEntry(content, flag, sms);
                    return;
                }
                case 122: {
                    // Action 0 carries news rows as ListEntry objects until the stream ends, for
                    // NewsScreen, and the reply ends after them. Action 2 carries one pair of
                    // strings.
                    Vector news = new Vector();
                    byte action = packet.getInput().readByte();
                    System.out.println("[ca] action= " + action);
                    if (action == 0) {
                        while (packet.getInput().available() > 0) {
                            ListEntry item = new ListEntry();
                            item.id = packet.getInput().readUTF();
                            item.title = packet.getInput().readUTF();
                            item.link = packet.getInput().readUTF();
                            news.addElement(item);
                            System.out.println("[ca] id= " + item.id + " content=" + item.title + " url: " + item.link);
                        }
                        listener.showNews(news);
                    }
                    if (action != 2) {
                        return;
                    }
                    String url = packet.getInput().readUTF();
                    String link = packet.getInput().readUTF();
                    listener.addPair(url, link);
                    return;
                }
                case 123: {
                    // A notice without an id. The text gains the suffix from Strings.noticeSuffix,
                    // and the id keeps its default.
                    Notice notice = new Notice();
                    notice.text = packet.getInput().readUTF() + " " + Strings.noticeSuffix();
                    notice.sender = packet.getInput().readUTF();
                    listener.addNotice(notice);
                    return;
                }
                case 124: {
                    // Pull: the gunner turns using the target's x and its own x, then the handler
                    // waits in the match scene.
                    byte playerIndex = packet.getInput().readByte();
                    byte targetIndex = packet.getInput().readByte();
                    PlayerRoster.players[playerIndex].startPull((int) targetIndex);
                    PlayerRoster.players[playerIndex].faceDirection(PlayerRoster.players[targetIndex].posX, PlayerRoster.players[playerIndex].posX);
                    if (GameCanvas.sceneManager != GameState.instance) {
                        return;
                    }
                    synchronized (lock) {
                        lock.wait();
                    }
                    return;
                }
                case 125: {
                    // Materials arrive only with a first byte of 0. badgeCount takes the icon id,
                    // and an icon already in the cache is attached at once.
                    if (packet.getInput().readByte() != 0) {
                        return;
                    }
                    byte count = packet.getInput().readByte();
                    for (int i = 0; i < count; i++) {
                        short iconId = packet.getInput().readShort();
                        short numb = packet.getInput().readShort();
                        String name = packet.getInput().readUTF();
                        String detail = packet.getInput().readUTF();
                        System.out.println("[ca] id= " + iconId + "numb= " + numb + "nName= " + name + " mDetail= " + detail);
                        Item2 material = new Item2();
                        material.iconIndex = iconId;
                        material.iconName = name;
                        material.label = detail;
                        material.inBag = true;
                        material.badgeCount = iconId;
                        material.stackCount = numb;
                        if (material.icon == null && ImageCache.contains(iconId)) {
                            material.icon = ImageCache.get(iconId);
                        }
                        EquipMenu.registerItem(material);
                    }
                    return;
                }
                case 126: {
                    // The target byte routes the image: 0 to the equip menu and 1 to the item menu
                    // (both also cached in ImageCache), 2 to the world, 3 to a grid cell, 4 to a
                    // recipe. Targets 3 and 4 read their index after the image bytes.
                    byte target = packet.getInput().readByte();
                    int iconId = packet.getInput().readUnsignedByte();
                    short length = packet.getInput().readShort();
                    System.out.println("[ca] Get material Icon " + iconId + " lent= " + length);
                    byte[] data = new byte[length];
                    packet.getInput().read(data, 0, length);
                    Image iconImg = Image.createImage(data, 0, length);
                    if (target == 0) {
                        ImageCache.add(new Frame(iconId, iconImg));
                        EquipMenu.instance.setItemImage(iconId, iconImg);
                    }
                    if (target == 1) {
                        ImageCache.add(new Frame(iconId, iconImg));
                        ItemMenuScreen.instance.setItemImage(iconId, iconImg);
                    }
                    if (target == 2) {
                        GameState.world.setImage(iconId, iconImg);
                    }
                    if (target == 3) {
                        byte cellIndex = packet.getInput().readByte();
                        GridMenuScreen.instance.findCell(cellIndex).icon = iconImg;
                    }
                    if (target == 4) {
                        byte recipeIndex = packet.getInput().readByte();
                        Recipe item = RecipeScreen.instance.getItem(recipeIndex);
                        // Every material of the recipe whose id matches takes the image, so a
                        // material listed twice is filled in both places.
                        for (int i = 0; i < item.materialIcons.length; i++) {
                            if (item.materialIds[i] == iconId) {
                                item.materialIcons[i] = iconImg;
                            }
                        }
                    }
                    return;
                }
                // Unknown commands are ignored and their payload is left unread.
                default:
                    return;
            }
        } catch (Exception ex) {
            // Any exception lands here, including an interrupted wait. State changed before the
            // failing read stays changed.
            ex.printStackTrace();
        }
    }

    /**
     * Rejects a negative length, or one larger than the bytes left in the stream, before the byte
     * array is sized from it. The IOException then ends the reply in the caller's catch.
     */
    private static void checkLength(DataInputStream in, int length) throws IOException {
        if (length < 0 || length > in.available()) {
            throw new IOException("Invalid block length: " + length);
        }
    }

    /**
     * Empties the list, then refills it from a count byte and that many records, each a short, a
     * string, two ints and a boolean.
     */
    private static void readEntries(IconRegistry list, DataInputStream in) throws IOException {
        list.clear();
        byte count = in.readByte();
        for (int i = 0; i < count; i++) {
            list.addIcon(in.readShort(), in.readUTF(), in.readInt(), in.readInt(), in.readBoolean());
        }
    }

    /**
     * Reads reply 55 by its type byte: 0 is quest data for the collection screen, 1 an upgrade
     * result and 3 upgrade info for BuyScreen, 2 a boss challenge question. Errors are caught here
     * and, when the collection screen exists, shown on it as an error message.
     */
    private static void handleServerData(Message packet) {
        try {
            byte type = packet.getInput().readByte();
            if (type == 0) {
                byte count = packet.getInput().readByte();
                DataBlock[] quests = new DataBlock[count];
                ShopEntry[] questInfos = new ShopEntry[count];
                for (int i = 0; i < count; i++) {
                    DataBlock quest = new DataBlock();
                    ShopEntry questInfo = new ShopEntry();
                    quest.score = packet.getInput().readInt();
                    quest.name = packet.getInput().readUTF();
                    quest.mode = packet.getInput().readByte();
                    // mode is the count of per-quest entries, so values, flags, bytes and names
                    // all share that length.
                    quest.values = new short[quest.mode];
                    quest.flags = new boolean[quest.mode];
                    quest.bytes = new byte[quest.mode];
                    questInfo.names = new String[quest.mode];
                    for (int j = 0; j < quest.mode; j++) {
                        quest.values[j] = packet.getInput().readShort();
                        questInfo.names[j] = packet.getInput().readUTF();
                        quest.flags[j] = packet.getInput().readBoolean();
                        quest.bytes[j] = packet.getInput().readByte();
                    }
                    // Five counts and then five ids follow, all shorts.
                    questInfo.counts = new short[5];
                    questInfo.ids = new short[5];
                    for (int j = 0; j < 5; j++) {
                        questInfo.counts[j] = packet.getInput().readShort();
                    }
                    for (int j = 0; j < 5; j++) {
                        questInfo.ids[j] = packet.getInput().readShort();
                    }
                    // A hint count of 0 or less leaves descriptions null.
                    byte hintCount = packet.getInput().readByte();
                    if (hintCount > 0) {
                        questInfo.descriptions = new String[hintCount];
                        for (int j = 0; j < hintCount; j++) {
                            questInfo.descriptions[j] = packet.getInput().readUTF();
                        }
                    } else {
                        questInfo.descriptions = null;
                    }
                    quest.timer = packet.getInput().readInt();
                    quest.active = packet.getInput().readBoolean();
                    quest.level = packet.getInput().readByte();
                    quest.phase = packet.getInput().readByte();
                    byte dmin = quest.mode > 0 ? quest.bytes[0] : 0;
                    for (byte k = 1; k < quest.mode; k++) {
                        if (quest.bytes[k] < dmin && quest.flags[k]) {
                            dmin = quest.bytes[k];
                        }
                    }
                    questInfo.icon = quest;
                    quests[i] = quest;
                    questInfos[i] = questInfo;
                }
                // Quest data is dropped when the collection screen has not been created yet;
                // OpenCollectionAction creates it on first use.
                if (CollectionScreen.instance != null) {
                    CollectionScreen.instance.setData(quests, questInfos);
                }
                return;
            }
            if (type == 2) {
                int bossId = packet.getInput().readInt();
                String bossName = packet.getInput().readUTF();
                // Accepting the challenge sends the boss id through SendInfoRequest.
                GameCanvas.showChoiceDialog(Strings.challengePrefix() + " " + bossName + "!", new SendInfoRequest(bossId));
                return;
            }
            if (type == 3) {
                int bossId = packet.getInput().readInt();
                int ms = packet.getInput().readInt();
                double value3 = packet.getInput().readDouble();
                byte n = packet.getInput().readByte();
                SlotItem[] slots3 = new SlotItem[n];
                for (int i = 0; i < n; i++) {
                    slots3[i] = new SlotItem(
                        packet.getInput().readShort(),
                        packet.getInput().readUTF(),
                        packet.getInput().readShort()
                    );
                }
                BuyScreen.instance.setUpgradeInfo(bossId, ms, value3, slots3);
                return;
            }
            if (type == 1) {
                boolean success = packet.getInput().readBoolean();
                String message = packet.getInput().readUTF();
                BuyScreen.instance.setUpgradeResult(success, message);
            }
            return;
        } catch (Exception e2) {
            e2.printStackTrace();
            if (CollectionScreen.instance == null) {
                return;
            }
            CollectionScreen.instance.setErrorMessage("Lỗi khi nhận dữ liệu");
            return;
        }
    }

    /**
     * Attaches the receiver for connection events and most parsed lists, replacing any earlier
     * one.
     */
    public final void setListener(NetworkCallbacks listener) {
        this.listener = listener;
    }
}
