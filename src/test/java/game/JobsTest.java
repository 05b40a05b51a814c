/*
 * One test per job of the client, run in order against the stand-in server: the start-up pages,
 * the login, then each main-menu entry that has a server reply, each checking the screen that
 * opens and one value that came from the reply.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * NAME_ASCENDING runs the tests in the order of their names, and each test starts from the state
 * the test before it left. For example, j16b uses the AbilityScreen that j16 left open, and j36b
 * needs the purchase made in j24. The ordering compares characters, so "j09_" runs before "j09b_"
 * because '_' sorts before 'b'.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    @BeforeClass
    public static void startClient() throws Exception {
        // Started once for the whole class, so the session and the open screen carry over from one
        // test to the next.
        Client.start();
    }

    /** Every String field of every row of a screen's list, to find a value the reply carried. */
    private static String texts(Object rows) throws IllegalAccessException {
        // Gathers the strings of all rows into one text and puts '|' after each field, so a test
        // can match a whole value by searching for it with the '|' after it, as in "Đá xanh|"; a
        // null field is appended as "null".
        StringBuffer text = new StringBuffer();
        Vector vector = (Vector) rows;
        for (int i = 0; i < vector.size(); i++) {
            // Climbs the superclasses up to, but not including, Object, so inherited String fields
            // are included too.
            for (Class<?> type = vector.elementAt(i).getClass(); type != Object.class; type = type.getSuperclass()) {
                for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                    if (field.getType() == String.class && !java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                        // The row fields may be private, so reflection must be allowed to read
                        // them.
                        field.setAccessible(true);
                        text.append(field.get(vector.elementAt(i))).append('|');
                    }
                }
            }
        }
        return text.toString();
    }

    /** How many speech bubbles on the screen show text. */
    private static int bubbles(String text) {
        int count = 0;
        Object[] sprites = GameCanvas.sprites.toArray();
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i] instanceof MessageBubble) {
                String[] lines = (String[]) Client.field(MessageBubble.class, sprites[i], "lines");
                // Only single-line bubbles whose text is exactly the given text are counted; j47c
                // expects 2, the player's own bubble and the server's echo.
                if (lines.length == 1 && lines[0].equals(text)) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void j01to06_startUpPagesSetSpeedGraphicsAndSoundThenFlyInToTheLoginForm() throws Exception {
        // Both conditions must hold: the instance exists and it is the current scene, which means
        // the start-up pages have finished loading.
        Client.await("the start-up pages", () -> LoginScreen.instance != null
                && GameCanvas.sceneManager == LoginScreen.instance);
        final LoginScreen login = LoginScreen.instance;
        int speed = GameCanvas.speedLevel;
        // Each left press on the speed page lowers the speed level by one; the fire key then
        // stores that level under "speed" and moves the screen to page mode 1.
        Client.key(Client.LEFT);
        assertEquals("one left press lowers the speed by one", speed - 1, GameCanvas.speedLevel);
        Client.key(Client.FIRE);
        assertEquals(1, login.mode);
        assertEquals(speed - 1, GameUtil.loadByte("speed"));
        Client.key(Client.FIRE);
        assertEquals(2, login.mode);
        int volume = LoginScreen.volume;
        Client.key(Client.LEFT);
        // Volume goes down in steps of 10 and is clamped at 0, so a volume of 5 becomes 0, not -5.
        assertEquals(Math.max(0, volume - 10), LoginScreen.volume);
        // Sound off: with no audio device, SoundPlayer.play throws in the middle of a shot.
        while (LoginScreen.volume > 0) {
            Client.key(Client.LEFT);
        }
        Client.key(Client.FIRE);
        assertEquals(3, login.mode);
        // The right soft key ends the intro; the form is known to be ready once the centre command
        // is the register action.
        Client.key(Client.SOFT_RIGHT);
        Client.await("the login form", () -> !login.introPhase && login.centerCommand != null
                && login.centerCommand.action instanceof RegisterCommand);
        // The volume set to 0 above is stored under "sound" once the pages are finished.
        assertEquals(LoginScreen.volume, GameUtil.loadByte("sound"));
    }

    @Test
    public void j08_emptyPasswordShowsTheClientsOwnMessage() throws Exception {
        // With an empty password the client shows its own prompt text, and closing it leaves the
        // login screen in mode 3.
        LoginScreen.instance.userField.setText("player1");
        LoginScreen.instance.passField.setText("");
        Client.key(Client.FIRE);
        Client.await("the message", () -> GameCanvas.activeScreen == GameCanvas.dialogScreen);
        assertEquals(Strings.enterPasswordMessage(), Client.dialogText());
        Client.key(Client.FIRE);
        assertEquals(3, LoginScreen.instance.mode);
    }

    @Test
    public void j09_wrongPasswordShowsTheServersFailureText() throws Exception {
        Client.loginWith("player1", "654321");
        Client.await("the failure", () -> GameCanvas.activeScreen == GameCanvas.dialogScreen
                && Client.dialogText().indexOf("Sai") >= 0);
        assertEquals("Sai mật khẩu.", Client.dialogText());
        Client.key(Client.FIRE);
        assertTrue(GameCanvas.sceneManager == LoginScreen.instance);
    }

    @Test
    public void j09b_accountEntryOkCopiesTheNameAndClosesTheBox() throws Exception {
        // The login menu's second entry, one step down, opens the account input; confirming it
        // copies the name into the user field and closes the box.
        Client.key(Client.SOFT_LEFT);
        Client.await("the login menu", () -> GameCanvas.listMenu.active);
        Client.key(Client.DOWN);
        Client.key(Client.FIRE);
        Client.typeIn("the account input", "player2");
        Client.await("the box to close", () -> GameCanvas.activeScreen == null);
        assertEquals("player2", LoginScreen.instance.userField.getText());
    }

    @Test
    public void j10_loginDownloadsTheDataAndReachesTheMainMenu() throws Exception {
        // The name is typed with a capital letter; the server knows only "player1", so a
        // successful login shows the client sent the name lower-cased.
        Client.loginWith("Player1", "123456");
        Client.awaitScene(GameMenu.class);
        // The stand-in knows only lower-case names, so this login shows the name went out lower-cased.
        assertTrue("the equipment catalogue was downloaded", ItemSlots.itemGroups.size() > 0);
    }

    @Test
    public void j13_roomListThenBoardListThenJoiningABoardOpensTheRoom() throws Exception {
        // This path opens the room list; the server replies with four rooms.
        Client.openMenu(0, 1);
        ItemListPanel rooms = Client.awaitScene(ItemListPanel.class);
        assertEquals(4, rooms.items.size());
        // Fire opens the first room's list of boards, and the left soft key then joins a board,
        // opening a room that lists the player.
        Client.key(Client.FIRE);
        Client.awaitScene(ItemListScreen.class);
        assertTrue(texts(ItemListScreen.items), texts(ItemListScreen.items).indexOf("Bàn 1") >= 0);
        Client.key(Client.SOFT_LEFT);
        RoomScene room = Client.awaitScene(RoomScene.class);
        assertTrue(texts(room.slots), texts(room.slots).indexOf("player1") >= 0);
    }

    @Test
    public void j14_quickPlayOfAllModesSeatsThePlayerInARoom() throws Exception {
        // Quick play with all modes seats the player in a room directly, so the room's slots must
        // include the player's name.
        Client.openMenu(0, 0, 0);
        RoomScene room = Client.awaitScene(RoomScene.class);
        assertTrue(texts(room.slots), texts(room.slots).indexOf("player1") >= 0);
    }

    @Test
    public void j15_characterCarouselShowsTheLoginsCharacterPrices() throws Exception {
        Client.openMenu(0, 2);
        Client.awaitScene(StatScreen.class);
        // The fourth price in the server's reply is 3000.
        assertEquals(3000, StatScreen.primaryPrices[3]);
    }

    @Test
    public void j15b_characterPurchasePromptTellsTheMoneyAsThePlayers() throws Exception {
        Client.openMenu(0, 2);
        Client.awaitScene(StatScreen.class);
        // Steps right until the selected character is not owned (its owned flag is 0), because
        // only such a character offers a purchase.
        while (StatScreen.owned[StatScreen.selectedIndex] != 0) {
            Client.key(Client.RIGHT);
        }
        Client.key(Client.SOFT_LEFT);
        // The menu appears only in some cases; when it does, its first entry leads to the same
        // prompt.
        if (GameCanvas.listMenu.active) {
            // Info and balance: the first entry asks with the coins.
            Client.key(Client.FIRE);
        }
        Client.await("the prompt", () -> GameCanvas.activeScreen == GameCanvas.dialogScreen);
        assertEquals("Bạn có muốn mua nhân vật này? Bạn đang có " + TerrainMidlet.player.gold + "xu", Client.dialogText());
        // The right soft key declines, so nothing is bought and the player's gold stays as it was
        // for later tests.
        Client.key(Client.SOFT_RIGHT);
    }

    @Test
    public void j16_spendingOneAbilityPointIsConfirmedByTheServersNewValues() throws Exception {
        Client.openMenu(0, 3);
        AbilityScreen screen = Client.awaitScene(AbilityScreen.class);
        // Takes the points and the sum of the five start values before the change: 5 points and a
        // total of 20 should become 4 and 21 once the server confirms.
        final int points = TerrainMidlet.player.points;
        int total = 0;
        for (int i = 0; i < 5; i++) {
            total += TerrainMidlet.player.startValues[i];
        }
        // Right raises the selected ability by one, the left soft key asks for confirmation and
        // fire confirms; the values are checked only after the server's reply lowers the points.
        Client.key(Client.RIGHT);
        Client.key(Client.SOFT_LEFT);
        Client.await("the confirmation", () -> GameCanvas.activeScreen == GameCanvas.dialogScreen);
        Client.key(Client.FIRE);
        Client.await("the reply", () -> TerrainMidlet.player.points == points - 1);
        int after = 0;
        for (int i = 0; i < 5; i++) {
            after += TerrainMidlet.player.startValues[i];
        }
        assertEquals(total + 1, after);
    }

    @Test
    public void j16b_doneAfterAConfirmKeepsTheServersValues() throws Exception {
        // Reuses the screen j16 left open; committing must leave every shown allocation equal to
        // the player's start values as updated by the server.
        AbilityScreen screen = Client.awaitScene(AbilityScreen.class);
        // The centre key, "Xong", commits the screen.
        Client.key(Client.FIRE);
        short[] shown = (short[]) Client.field(AbilityScreen.class, screen, "allocated");
        for (int i = 0; i < 5; i++) {
            assertEquals(TerrainMidlet.player.startValues[i], shown[i]);
        }
    }

    @Test
    public void j17_equipmentScreenShowsTheServersEquipment() throws Exception {
        Client.openMenu(0, 4);
        Client.awaitScene(EquipMenu.class);
        // The bag is filled from the server's reply 101, so a non-empty list shows the reply was
        // read.
        assertTrue("the bag holds the gear of reply 101", EquipMenu.allItems.size() > 0);
    }

    @Test
    public void j22_addingAHoleToTheFirstBagItemShowsTheServersResult() throws Exception {
        Client.openMenu(0, 4);
        Client.awaitScene(EquipMenu.class);
        Client.key(Client.SOFT_LEFT);
        Client.await("the equipment menu", () -> GameCanvas.listMenu.active);
        // The bag is the last entry but one.
        Client.key(Client.UP);
        // From the first entry, the first press wraps round to the last entry and the second
        // reaches the one before it.
        Client.key(Client.UP);
        Client.key(Client.FIRE);
        Client.awaitScene(InventoryScreen.class);
        Client.key(Client.SOFT_LEFT);
        Client.await("the bag menu", () -> GameCanvas.listMenu.active);
        // The third entry of the bag menu adds a hole to the selected item, which here is the
        // first item in the bag.
        Client.key(Client.DOWN);
        Client.key(Client.DOWN);
        Client.key(Client.FIRE);
        final SlotUpgradeScreen dialog = SlotUpgradeScreen.INSTANCE;
        // The dialog asks the server for the price; the wait ends only when a positive coin cost
        // has come back.
        Client.await("the server's price", () -> GameCanvas.activeScreen == dialog && dialog.getCoinCost() > 0);
        Client.key(Client.FIRE);
        Client.key(Client.SOFT_LEFT);
        final Object result = SlotUpgradeScreen.getResultBox(dialog);
        // The result box's text must start with the success text the server sends.
        Client.await("the result", () -> ((String) Client.field(TextPopup.class, result, "text")).startsWith("Đục lỗ thành công:"));
    }

    @Test
    public void j24_buyingOneFreeConsumableGivesItForNoCoins() throws Exception {
        Client.openMenu(1, 0);
        Client.awaitScene(TradeScreen.class);
        // The first item, the heal (id 0), is free ("Miễn phí").
        final Item item = TradeScreen.getSelectedItem();
        // Records the item's count and the gold beforehand: a free purchase should raise the count
        // by exactly one and leave the gold unchanged.
        final int held = item.value;
        long gold = TerrainMidlet.player.gold;
        Client.key(Client.FIRE);
        // The quantity input is submitted with the right soft key as it stands, and fire takes the
        // first payment choice.
        Client.await("the quantity input", () -> GameCanvas.activeScreen == GameCanvas.mapScreen);
        Client.key(Client.SOFT_RIGHT);
        Client.await("the payment choice", () -> GameCanvas.listMenu.active);
        Client.key(Client.FIRE);
        Client.await("the reply", () -> item.value == held + 1);
        assertEquals(0, item.id);
        assertEquals(gold, TerrainMidlet.player.gold);
    }

    @Test
    public void j25_specialItemsShopListsTheServersItems() throws Exception {
        Client.openMenu(1, 2);
        ItemMenuScreen screen = Client.awaitScene(ItemMenuScreen.class);
        String rows = texts(Client.field(ItemMenuScreen.class, screen, "itemList"));
        assertTrue(rows, rows.indexOf("Đá xanh|") >= 0);
    }

    @Test
    public void j25b_specialItemsShopClosesWithItsCentreKey() throws Exception {
        Client.awaitScene(ItemMenuScreen.class);
        // The centre key of this shop closes it and returns to the main menu.
        Client.key(Client.FIRE);
        Client.awaitScene(GameMenu.class);
    }

    @Test
    public void j26_equipmentShopListsTheServersGear() throws Exception {
        Client.openMenu(1, 1);
        PartyItemScreen screen = Client.awaitScene(PartyItemScreen.class);
        String rows = texts(Client.field(PartyItemScreen.class, screen, "allItems"));
        assertTrue(rows, rows.indexOf("Đồ 1.1") >= 0);
    }

    @Test
    public void j27_levelsListTheServersLevels() throws Exception {
        Client.openMenu(1, 3);
        LevelListScreen screen = Client.awaitScene(LevelListScreen.class);
        // Reads the screen's level list by reflection and looks for a level name the server sent.
        String rows = texts(Client.field(LevelListScreen.class, screen, "levels"));
        assertTrue(rows, rows.indexOf("Màn 1") >= 0);
    }

    @Test
    public void j28_wheelSpinShowsTheServersTenPrizes() throws Exception {
        Client.openMenu(0, 6);
        final WheelScreen wheel = Client.awaitScene(WheelScreen.class);
        // Holding the wheel charges it; letting go spins for the stake in coins.
        GameCanvas.instance.pointerPressed(GameCanvas.centerX, GameCanvas.centerY);
        Thread.sleep(300);
        GameCanvas.instance.pointerReleased(GameCanvas.centerX, GameCanvas.centerY);
        // Both conditions are needed because the prize list stays null until the reply arrives;
        // the reply holds ten prizes.
        Client.await("the prizes", () -> Client.field(WheelScreen.class, wheel, "prizes") != null
                && ((Vector) Client.field(WheelScreen.class, wheel, "prizes")).size() == 10);
        // The reply's reader waits until the wheel has spun down (some 400 frames) and shows the prize.
        Client.await("the prize message", () -> GameCanvas.activeScreen == GameCanvas.dialogScreen, 40000);
        // The keys come back after the spin; on a touch screen the left one stays empty, as before it.
        assertNull(wheel.leftCommand);
        // Closes the prize message.
        Client.key(Client.FIRE);
    }

    /** Waits for the notice with this text and closes it with the fire key. */
    private static void notice(final String text) throws Exception {
        // Matches the exact text, so notices that appear in a different order make the wait fail
        // rather than close the wrong one.
        Client.await(text, () -> GameCanvas.activeScreen == GameCanvas.dialogScreen && Client.dialogText().equals(text));
        Client.key(Client.FIRE);
    }

    @Test
    public void j29_tutorialIsPlayedToItsEnd() throws Exception {
        Client.openMenu(0, 5);
        // The tutorial runs as a replay match inside the normal game scene; the first two players
        // are the player and the target.
        Client.await("the practice match", () -> GameCanvas.sceneManager == GameState.instance && GameState.isReplay);
        final Gunner me = PlayerRoster.players[0];
        final Gunner target = PlayerRoster.players[1];
        notice(Strings.getNotice0());
        notice(Strings.playersNotice());
        // More than 20 steps end the walking step.
        GameCanvas.instance.keyPressed(Client.RIGHT);
        notice(Strings.getNotice1());
        GameCanvas.instance.keyReleased(Client.RIGHT);
        notice(Strings.getNoticeText());
        assertTrue("the notice names the keys that aim", Strings.getNoticeText().startsWith("Dùng phím lên, xuống"));
        // A lob (the aim up to its top, then down to 83), at full force (the charge fires itself
        // at its top): from wherever the gunner stands it lands as far, so it walks on by how far
        // each shot fell short of the target, until the slab under it is dug through.
        GameCanvas.instance.keyPressed(Client.UP);
        // Holding up raises the aim to its top of 89; single presses then bring it to 83 from
        // whichever side it lands on.
        Client.await("the aim up", () -> me.angle == 89);
        GameCanvas.instance.keyReleased(Client.UP);
        while (me.angle != 83) {
            Client.key(me.angle > 83 ? Client.DOWN : Client.UP);
        }
        int to = me.posX;
        // Shoots until the target drops below 514, allowing at most five tries.
        for (int shot = 0; target.posY <= 514; shot++) {
            assertTrue("the target falls in a few shots", shot < 5);
            final int goal = to;
            GameCanvas.instance.keyPressed(Client.RIGHT);
            // On the first pass the goal is the current x, so the wait ends at once.
            Client.await("the walk", () -> me.posX >= goal);
            GameCanvas.instance.keyReleased(Client.RIGHT);
            final int x = me.posX;
            GameCanvas.instance.keyPressed(Client.FIRE);
            Client.await("the shot", () -> !GameState.shots.items.isEmpty());
            GameCanvas.instance.keyReleased(Client.FIRE);
            // The last x of the shot's path is where it landed.
            short[] path = ((Checks) GameState.shots.items.elementAt(0)).pathX;
            Client.await("the turn back", () -> !Gunner.isActionLocked);
            assertEquals("the gunner stays where it walked", x, me.posX);
            // The next position is moved by how far the shot fell short: standing at 300 with the
            // target at 700 and the shot landing at 600 gives 400.
            to = x + target.posX - path[path.length - 1];
        }
        notice(Strings.getNotice2());
        notice(Strings.getNotice3());
        // The end (ResetGameCommand): the menu, and the stand-in's answer (83) takes the map away.
        Client.await("the end", () -> GameCanvas.sceneManager == GameMenu.instance && !GameState.isReplay && DataTable.entries.isEmpty());
    }

    @Test
    public void j30_rankingOfTheFirstCategoryListsTheServersPlayers() throws Exception {
        Client.openMenu(4, 0, 0);
        PlayerListScreen screen = Client.awaitScene(PlayerListScreen.class);
        // Category 0 of the ranking must list a player that the server sent.
        assertTrue(texts(screen.players), texts(screen.players).indexOf("player2") >= 0);
    }

    @Test
    public void j31_friendsListOpensInFriendsMode() throws Exception {
        Client.openMenu(4, 1);
        PlayerListScreen screen = Client.awaitScene(PlayerListScreen.class);
        // Mode 2 is the mode the friends list opens in.
        assertEquals(2, screen.mode);
    }

    @Test
    public void j32_findingAPlayerByNameFromTheRoomMenuAddsAFriend() throws Exception {
        Client.openMenu(0, 0, 0);
        Client.awaitScene(RoomScene.class);
        Client.key(Client.SOFT_LEFT);
        Client.await("the room menu", () -> GameCanvas.listMenu.active);
        // The host's second entry is the room settings; their second entry finds a player.
        Client.key(Client.DOWN);
        Client.key(Client.FIRE);
        // Four entries identify the settings menu, as opposed to the room menu it opened from.
        Client.await("the settings", () -> GameCanvas.listMenu.active && GameCanvas.listMenu.items.size() == 4);
        Client.key(Client.DOWN);
        Client.key(Client.FIRE);
        Client.typeIn("the name input", "player2");
        Client.await("the answer", () -> GameCanvas.activeScreen == GameCanvas.dialogScreen
                && Client.dialogText().equals(Strings.requestSent()));
        Client.openMenu(4, 1);
        final PlayerListScreen screen = Client.awaitScene(PlayerListScreen.class);
        // The friend added from the room must show in a freshly opened friends list.
        Client.await("the friend", () -> texts(screen.players).indexOf("player2") >= 0);
    }

    @Test
    public void j33_newsListShowsTheServersWelcome() throws Exception {
        Client.openMenu(2);
        NewsScreen screen = Client.awaitScene(NewsScreen.class);
        String rows = texts(Client.field(NewsScreen.class, screen, "items"));
        // The welcome row contains the logged-in name, which shows the server built it for this
        // session.
        assertTrue(rows, rows.indexOf("Chào mừng đến máy chủ thử, player1") >= 0);
    }

    @Test
    public void j34_clanListShowsTheServersClans() throws Exception {
        Client.openMenu(4, 2);
        RankScreen screen = Client.awaitScene(RankScreen.class);
        String rows = texts(Client.field(RankScreen.class, screen, "items"));
        assertTrue(rows, rows.indexOf("Rồng Lửa|") >= 0);
    }

    @Test
    public void j35_ownClanShowsItsDetails() throws Exception {
        Client.openMenu(3);
        Client.await("the clan's details", () -> GameCanvas.sceneManager == RankScreen.detailScreen);
        // Opening the own clan goes straight to the detail screen, whose selected item is the clan
        // from the server.
        assertEquals("Rồng Lửa", RankScreen.detailScreen.selectedItem.name);
    }

    @Test
    public void j36_missionsListTheServersMissions() throws Exception {
        Client.openMenu(4, 3);
        MissionScreen screen = Client.awaitScene(MissionScreen.class);
        // The server sends three missions.
        assertEquals(3, ((Vector) Client.field(MissionScreen.class, screen, "missions")).size());
    }

    @Test
    public void j36b_twoTapsOnACompletedMissionClaimItsReward() throws Exception {
        Client.openMenu(4, 3);
        final MissionScreen screen = Client.awaitScene(MissionScreen.class);
        Vector missions = (Vector) Client.field(MissionScreen.class, screen, "missions");
        // j24's purchase completed the last mission; the first, selected on opening, is a win still to come.
        final int row = missions.size() - 1;
        assertTrue(((Mission) missions.elementAt(row)).completed && !((Mission) missions.elementAt(0)).completed);
        final long gold = TerrainMidlet.player.gold;
        int rowHeight = ((Integer) Client.field(MissionScreen.class, screen, "rowHeight")).intValue();
        // Aims at the middle of the row, below two command bars: with a bar height of 20 and a row
        // height of 30, row 2 is at 40 + 60 + 15 = 115.
        int y = 2 * BaseScreen.commandBarHeight + row * rowHeight + rowHeight / 2;
        // The first tap selects the row, the second runs its command: the claim.
        for (int tap = 0; tap < 2; tap++) {
            Client.tap(GameCanvas.centerX, y);
            // Each tap waits for the selection, so the second tap acts on the row that is already
            // selected.
            Client.await("the row selected", () -> ((Integer) Client.field(MissionScreen.class, screen, "selected")).intValue() == row);
        }
        // Claiming the reward adds exactly 1000 gold.
        Client.await("the reward", () -> TerrainMidlet.player.gold == gold + 1000);
    }

    @Test
    public void j37_profileShowsTheServersLevel() throws Exception {
        Client.openMenu(4, 4);
        Client.awaitScene(StatsScreen.class);
        // The profile shows level 1, the level the server has for this player.
        assertEquals(1, StatsScreen.current.level);
    }

    @Test
    public void j39_changePasswordTakesOldNewAndRepeatThenShowsTheServersAnswer() throws Exception {
        Client.openMenu(4, 6);
        Client.await("the input", () -> GameCanvas.activeScreen == GameCanvas.mapScreen);
        // Three inputs in turn (old, new and repeat), each submitted with the right soft key; the
        // password stays "123456", so j99 can log in again with it.
        for (int step = 0; step < 3; step++) {
            GameCanvas.mapScreen.panel.setText("123456");
            Client.key(Client.SOFT_RIGHT);
        }
        Client.await("the answer", () -> GameCanvas.activeScreen == GameCanvas.dialogScreen
                && Client.dialogText().indexOf("mật khẩu") >= 0);
        assertEquals("Đã đổi mật khẩu.", Client.dialogText());
        Client.key(Client.FIRE);
    }

    @Test
    public void j43_collectionSetsFromTheEquipmentMenuListTheServersSets() throws Exception {
        Client.openMenu(0, 4);
        Client.awaitScene(EquipMenu.class);
        Client.key(Client.SOFT_LEFT);
        Client.await("the equipment menu", () -> GameCanvas.listMenu.active);
        // The last entry, one up from the first.
        Client.key(Client.UP);
        Client.key(Client.FIRE);
        final CollectionScreen screen = Client.awaitScene(CollectionScreen.class);
        Client.await("the sets", () -> CollectionScreen.getCards(screen) != null);
        assertEquals(2, CollectionScreen.getCards(screen).length);
        // The second set's name comes from the server's reply.
        assertEquals("Hổ", CollectionScreen.getCards(screen)[1].name);
    }

    @Test
    public void j47c_roomChatShowsTheServersEchoBesideTheOwnBubble() throws Exception {
        Client.openMenu(0, 0, 0);
        Client.awaitScene(RoomScene.class);
        final RoomScene room = RoomScene.instance;
        // Setting the text is what makes the room offer its Chat key.
        RoomScene.chatPanel.setText("xin chào");
        // The room puts its send key in the centre slot on its next frame.
        Client.await("the send key", () -> room.centerCommand != null && "Chat".equals(room.centerCommand.label));
        Client.key(Client.FIRE);
        // Two matching bubbles: the one shown when sending and the one from the server's echo.
        Client.await("the server's echo", () -> bubbles("xin chào") == 2);
    }

    @Test
    public void j47l_diceTableTakesABetThenShowsTheServersRollAndPayout() throws Exception {
        // This path joins the dice table; fire there starts the round.
        Client.joinBoard(0, 5);
        final MainMenu table = Client.awaitScene(MainMenu.class);
        Client.key(Client.FIRE);
        Client.await("the betting phase", () -> (Boolean) Client.field(MainMenu.class, table, "bankerTurn"));
        // One chip on the face under the cursor (the first); the server sends the bets back.
        Client.key(Client.FIRE);
        // Bets from the first row; fire places one chip, and the value counts only once the server
        // has sent the bets back.
        final int[] bets = ((int[][]) Client.field(MainMenu.class, table, "bets"))[0];
        Client.await("the server's bets", () -> bets[0] == 1);
        // The transfer turn comes after the betting time; skipping it makes the banker roll.
        Client.await("the transfer turn", () -> (Boolean) Client.field(MainMenu.class, table, "seatTurn"), 25000);
        Client.key(Client.SOFT_RIGHT);
        final long[] payouts = (long[]) Client.field(MainMenu.class, table, "payouts");
        Client.await("the roll and payout", () -> (Boolean) Client.field(MainMenu.class, table, "resultShown")
                && payouts[0] != 0);
        int[] dice = (int[]) Client.field(MainMenu.class, table, "diceResults");
        // Counts the dice showing face 0, the face that was bet on; one chip pays 100 per match,
        // or loses 100 with no match, so dice {0, 3, 0} give 200.
        int matches = (dice[0] == 0 ? 1 : 0) + (dice[1] == 0 ? 1 : 0) + (dice[2] == 0 ? 1 : 0);
        assertEquals(matches == 0 ? -100 : 100 * matches, payouts[0]);
    }

    @Test
    public void j48_hostStartsTheMatchAtTheServersStartPositions() throws Exception {
        Client.startMatch();
        // The two start positions come from the server's reply.
        assertEquals(150, PlayerRoster.playerX[0]);
        assertEquals(650, PlayerRoster.playerX[1]);
    }

    @Test
    public void j51_firingSendsTheShotAndTheRepliedShotsTakeHitPoints() throws Exception {
        Client.await("the match", () -> GameCanvas.sceneManager == GameState.instance && GameState.instance != null);
        final Gunner me = PlayerRoster.players[0];
        final int y = me.posY;
        // The player starts with full hit points, 1000.
        assertEquals(1000, me.hp);
        // Holding fire charges the shot (once the cooldown of the last shot, j29's, is out: it is
        // static); letting go fires it: short and flat, it lands at the gunner's feet.
        GameCanvas.instance.keyPressed(Client.FIRE);
        // State 3 is charging; the key is let go after at least 5 ticks, which gives a short shot.
        Client.await("the charge", () -> me.state == 3 && me.chargeTicks >= 5);
        GameCanvas.instance.keyReleased(Client.FIRE);
        Client.await("a hit", () -> me.hp < 1000, 20000);
        // Its crater takes the ground under the gunner, which stands where the server has it fall to:
        // on the floor of the crater the client dug.
        Client.await("the fall into the crater", () -> me.posY > y);
        // The point just below the gunner must be solid ground, the floor of the crater.
        assertTrue("on the crater's floor", DataTable.isSolid(me.posX, me.posY + 1));
    }

    @Test
    public void j51b_maxForceFromTheMatchMenuCapsTheNextShot() throws Exception {
        final Gunner me = Client.awaitLocalTurn();
        // The second entry of the match menu sets the maximum force, here 15.
        Client.key(Client.SOFT_LEFT);
        Client.await("the match menu", () -> GameCanvas.popupMenu.active);
        Client.key(Client.DOWN);
        Client.key(Client.FIRE);
        Client.typeIn("the force input", "15");
        Client.await("the input to close", () -> GameCanvas.activeScreen == null);
        // Held, the shot fires by itself when the charge reaches the cap.
        GameCanvas.instance.keyPressed(Client.FIRE);
        Client.await("the shot", () -> Gunner.isActionLocked);
        GameCanvas.instance.keyReleased(Client.FIRE);
        // The charge stopped at the cap, so the saved charge is exactly 15.
        assertEquals(15, me.savedChargeTicks);
    }

    @Test
    public void j53_anItemIsUsedAgainInALaterTurn() throws Exception {
        final Gunner me = Client.awaitLocalTurn();
        // A used item's slot becomes -1; the shot ends the turn, so the second item is used in a
        // later turn.
        Client.useItem(0);
        Client.await("the first item", () -> me.itemSlots[0] == -1);
        GameCanvas.instance.keyPressed(Client.FIRE);
        Client.await("the shot", () -> Gunner.isActionLocked);
        GameCanvas.instance.keyReleased(Client.FIRE);
        Client.awaitLocalTurn();
        Client.useItem(1);
        Client.await("the second item", () -> me.itemSlots[1] == -1);
    }

    @Test
    public void j57_leavingTheMatchFromItsMenuReturnsToTheRoomList() throws Exception {
        Client.await("the match", () -> GameCanvas.sceneManager == GameState.instance && GameState.instance != null);
        // The camera may be left free after the shots.
        Client.cameraOnGunner();
        Client.key(Client.SOFT_LEFT);
        Client.await("the match menu", () -> GameCanvas.popupMenu.active);
        // The last entry, one up from the first, leaves.
        Client.key(Client.UP);
        Client.key(Client.FIRE);
        Client.await("the confirmation", () -> GameCanvas.activeScreen == GameCanvas.dialogScreen);
        Client.key(Client.FIRE);
        // Leaving the match returns to a room list that is not empty.
        ItemListPanel rooms = Client.awaitScene(ItemListPanel.class);
        assertTrue(rooms.items.size() > 0);
    }

    @Test
    public void j58_theMatchEndsWithTheServersResultThenBackToTheRoom() throws Exception {
        Client.startMatch();
        // The result depends on whether the local player survived: victory text if its hit points
        // are above 0, defeat text otherwise.
        final Gunner me = PlayerRoster.players[GameState.localPlayerIndex];
        Client.playToTheEnd();
        assertEquals(me.hp > 0 ? Strings.victoryText() : Strings.defeatText(), GameState.statusMessage);
        Client.key(Client.FIRE);
        // Closing the result returns to the room.
        Client.awaitScene(RoomScene.class);
    }
    /** J45, last and after a match on purpose (RoomScene.onShow dropped the match's overlays). */
    @Test
    public void j99_logOutAfterAMatchReturnsToTheLoginScreen() throws Exception {
        // The match of j58 ends with the lucky gift, which the server opens a moment later.
        Client.awaitScene(GridMenuScreen.class);
        // The right soft key logs out; once confirmed, the login screen shows the disconnect
        // notice, and logging in again returns to the main menu.
        Client.openMenu();
        Client.key(Client.SOFT_RIGHT);
        Client.await("the confirmation", () -> GameCanvas.activeScreen == GameCanvas.dialogScreen);
        Client.key(Client.FIRE);
        Client.await("the login screen", () -> GameCanvas.sceneManager == LoginScreen.instance
                && GameCanvas.activeScreen == GameCanvas.dialogScreen
                && Client.dialogText().equals(Strings.disconnectedNotice()));
        Client.key(Client.FIRE);
        Client.loginWith("player1", "123456");
        Client.awaitScene(GameMenu.class);
    }
}
