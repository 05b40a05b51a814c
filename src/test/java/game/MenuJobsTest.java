/*
 * One test per job of the equipment's menus (item info, the bag's sale, recipes, the upgrade) and
 * of the room's menu (item grid, team, map, settings, leaving, help and options), run in order
 * against the stand-in server from the main menu, each checking the result the job produces.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest {

    @BeforeClass
    public static void startClient() throws Exception {
        Client.startAndLogin("player1");
    }

    /** Equipment, then its menu's entry from the end (1 = the collection sets, 2 = the bag, 3 = item info). */
    private static void equipmentMenuEntry(int fromEnd) throws Exception {
        Client.openMenu(0, 4);
        Client.awaitScene(EquipMenu.class);
        Client.key(Client.SOFT_LEFT);
        Client.await("the equipment menu", () -> GameCanvas.listMenu.active);
        for (int i = 0; i < fromEnd; i++) {
            Client.key(Client.UP);
        }
        Client.key(Client.FIRE);
    }

    /** Opens the bag and selects the material of the icon (the stand-in's materials are icons 100 on). */
    private static InventoryScreen bagAt(int icon) throws Exception {
        equipmentMenuEntry(2);
        InventoryScreen bag = Client.awaitScene(InventoryScreen.class);
        while (!bag.getSelectedItem().inBag || bag.getSelectedItem().iconIndex != icon) {
            Client.key(Client.LEFT);
        }
        return bag;
    }

    private static Item2 material(int icon) {
        for (int i = 0; i < EquipMenu.allItems.size(); i++) {
            Item2 item = (Item2) EquipMenu.allItems.elementAt(i);
            if (item.inBag && item.iconIndex == icon) {
                return item;
            }
        }
        return null;
    }

    private static int countNamed(String name) {
        int count = 0;
        for (int i = 0; i < EquipMenu.allItems.size(); i++) {
            if (name.equals(((Item2) EquipMenu.allItems.elementAt(i)).iconName)) {
                count++;
            }
        }
        return count;
    }

    /** Quick play seats the player as the host of a room. */
    private static RoomScene enterRoom() throws Exception {
        Client.openMenu(0, 0, 0);
        return Client.awaitScene(RoomScene.class);
    }

    /** The host's room menu: map, settings, players, invite, team, options, help, leave. */
    private static void roomMenuEntry(int index) throws Exception {
        Client.key(Client.SOFT_LEFT);
        Client.await("the room menu", () -> GameCanvas.listMenu.active);
        while (GameCanvas.listMenu.selected != index) {
            Client.key(Client.DOWN);
        }
        Client.key(Client.FIRE);
    }

    private static int mySeat() {
        Vector slots = RoomScene.instance.slots;
        for (int i = 0; i < slots.size(); i++) {
            if (((PlayerProfile) slots.elementAt(i)).slotId == TerrainMidlet.player.slotId) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void j19_itemInfoShowsTheSelectedItem() throws Exception {
        equipmentMenuEntry(3);
        Client.await("the item's info", () -> GameCanvas.activeScreen == EquipMenu.infoDialog);
        Item2 selected = ((EquipMenu) GameCanvas.sceneManager).getSelected();
        assertSame(selected, Client.field(ItemInfoDialog.class, EquipMenu.infoDialog, "item"));
        assertEquals(selected.iconName, Client.field(ItemInfoDialog.class, EquipMenu.infoDialog, "itemTitle"));
        Client.key(Client.FIRE);
    }

    @Test
    public void j20_sellingAMarkedMaterialPaysTheServersPriceAndTakesItFromTheBag() throws Exception {
        bagAt(101);
        long gold = TerrainMidlet.player.gold;
        int held = material(101).stackCount;
        Client.key(Client.FIRE);
        Client.await("the quantity input", () -> GameCanvas.activeScreen == GameCanvas.mapScreen);
        // The input starts at the whole stack.
        Client.key(Client.SOFT_RIGHT);
        Client.key(Client.SOFT_LEFT);
        Client.await("the bag menu", () -> GameCanvas.listMenu.active);
        Client.key(Client.FIRE);
        Client.await("the server's offer", () -> GameCanvas.activeScreen == GameCanvas.dialogScreen);
        // The stand-in pays 200 xu a piece.
        assertEquals("Sử dụng 1 loại nguyên liệu để nhận " + held * 200 + " xu?", Client.dialogText());
        Client.key(Client.SOFT_LEFT);
        Client.await("the sale", () -> TerrainMidlet.player.gold == gold + held * 200 && material(101) == null);
    }

    @Test
    public void j21_craftingTheChestsRecipeMakesItsItemFromTheMaterials() throws Exception {
        bagAt(102);
        int made = countNamed("Đồ 2.2");
        int stones = material(100).stackCount;
        Client.key(Client.SOFT_LEFT);
        Client.await("the bag menu", () -> GameCanvas.listMenu.active);
        Client.key(Client.DOWN);
        Client.key(Client.FIRE);
        RecipeScreen recipes = Client.awaitScene(RecipeScreen.class);
        assertEquals("Đồ 2.2", ((Recipe) recipes.items.elementAt(0)).craftedItem.iconName);
        Client.key(Client.FIRE);
        Client.await("the crafted item", () -> countNamed("Đồ 2.2") == made + 1);
        assertEquals(stones - 3, material(100).stackCount);
        Client.await("the server's message", () -> GameCanvas.activeScreen != null
                && Client.dialogText().equals("Đã chế tạo Đồ 2.2."));
        Client.key(Client.FIRE);
    }

    @Test
    public void j21b_craftingFromTheSpecialShopEndsOnTheBagThatTakesKeys() throws Exception {
        // One stone more for the recipe's three; the purchase's 101 builds the bag anew.
        Client.openMenu(1, 2);
        final ItemMenuScreen shop = Client.awaitScene(ItemMenuScreen.class);
        Client.key(Client.SOFT_LEFT);
        Client.await("the stone's menu", () -> GameCanvas.listMenu.active);
        Client.key(Client.FIRE);
        Client.key(Client.SOFT_LEFT);
        Client.await("the purchase", () -> GameCanvas.activeScreen != null && Client.dialogText().startsWith("Đã mua"));
        Client.key(Client.FIRE);
        while (!shop.getCurrentItem().label.startsWith(Strings.chestPrefix())) {
            Client.key(Client.RIGHT);
        }
        Client.key(Client.SOFT_LEFT);
        Client.await("the chest's menu", () -> GameCanvas.listMenu.active);
        Client.key(Client.FIRE);
        Client.awaitScene(RecipeScreen.class);
        int made = countNamed("Đồ 2.2");
        int stones = material(100).stackCount;
        Client.key(Client.FIRE);
        Client.await("the crafted item", () -> countNamed("Đồ 2.2") == made + 1);
        Client.await("the server's message", () -> GameCanvas.activeScreen != null);
        Client.key(Client.FIRE);
        Client.awaitScene(InventoryScreen.class);
        // The bag drops a stack that runs out.
        Item2 left = material(100);
        assertEquals(stones - 3, left == null ? 0 : left.stackCount);
        // The right soft key goes on to the equipment.
        Client.key(Client.SOFT_RIGHT);
        Client.awaitScene(EquipMenu.class);
    }

    @Test
    public void j23_upgradingAnItemWithOneStoneRaisesItsLevelForTheFee() throws Exception {
        equipmentMenuEntry(2);
        InventoryScreen bag = Client.awaitScene(InventoryScreen.class);
        final Item2 item = bag.getSelectedItem();
        final int level = item.gemLevel;
        Client.key(Client.SOFT_LEFT);
        Client.await("the bag menu", () -> GameCanvas.listMenu.active);
        // "Nâng cấp", the last entry for an item of rank 0.
        Client.key(Client.UP);
        Client.key(Client.FIRE);
        final EquipmentUpgradeScreen screen = EquipmentUpgradeScreen.instance;
        Client.await("the upgrade", () -> GameCanvas.activeScreen == screen);
        // One of the first stone, then the upgrade and its confirmation.
        Client.key(Client.FIRE);
        Client.key(Client.FIRE);
        Client.key(Client.SOFT_LEFT);
        final long gold = TerrainMidlet.player.gold - EquipmentUpgradeScreen.feeOf(screen);
        Client.key(Client.SOFT_LEFT);
        Client.await("the server's result", () -> item.gemLevel == level + 1, 20000);
        assertEquals(gold, TerrainMidlet.player.gold);
        assertEquals(item.iconName + " lên cấp " + (level + 1) + ".",
                Client.field(TextPopup.class, EquipmentUpgradeScreen.resultTextOf(screen), "text"));
        Client.key(Client.FIRE);
    }

    @Test
    public void j47b_itemGridTakesAnItemOnlyAsOftenAsItsCountAllows() throws Exception {
        final RoomScene room = enterRoom();
        Client.openItemGrid(room);
        final Item item = TradeScreen.getItem(RoomScene.dialog.selected);
        // Each cell: open the item dialog, put its item in, go on, until the client refuses.
        for (int cell = 0; cell < 4 && GameCanvas.activeScreen == null; cell++) {
            Client.key(Client.FIRE);
            Client.key(Client.FIRE);
            Client.key(Client.RIGHT);
        }
        assertEquals(Strings.carryLimitPrefix() + item.modifier + Strings.carryLimitSuffix(), Client.dialogText());
        int count = 0;
        for (int i = 0; i < room.choices.length; i++) {
            count += room.choices[i] == item.id ? 1 : 0;
        }
        assertEquals(item.modifier, count);
        Client.key(Client.FIRE);
        Client.key(Client.SOFT_RIGHT);
        Client.key(Client.SOFT_RIGHT);
    }

    @Test
    public void j47bb_twoTapsBelowTheItemGridPickNoCell() throws Exception {
        final RoomScene room = enterRoom();
        Client.openItemGrid(room);
        final int cell = RoomScene.selectionOf(room);
        // Below the grid's two rows, inside the area that takes its taps: twice on the same spot.
        final int x = (Integer) Client.field(RoomScene.class, room, "boxX") + 10;
        final int y = (Integer) Client.field(RoomScene.class, room, "boxY") + 80;
        for (int i = 0; i < 2; i++) {
            Client.tap(x, y);
            Thread.sleep(100);
        }
        // The highlight stays where it was and the game goes on.
        Client.awaitNextFrame();
        assertEquals(cell, RoomScene.selectionOf(room));
        Client.key(Client.SOFT_RIGHT);
    }

    @Test
    public void j47d_changingTeamSeatsThePlayerOnTheOtherSide() throws Exception {
        enterRoom();
        final int side = mySeat() % 2;
        roomMenuEntry(4);
        Client.await("the server's seat", () -> mySeat() >= 0 && mySeat() % 2 != side);
    }

    @Test
    public void j47g_choosingAMapShowsTheServersMap() throws Exception {
        enterRoom();
        roomMenuEntry(0);
        Client.awaitScene(LevelSelectScreen.class);
        // The list starts in the middle; one step right, or left of it when that is the room's map.
        Client.key(Client.RIGHT);
        if (((Integer) Client.field(LevelSelectScreen.class, null, "selectedIndex")) == RoomScene.levelIndex) {
            Client.key(Client.LEFT);
            Client.key(Client.LEFT);
        }
        final int map = (Integer) Client.field(LevelSelectScreen.class, null, "selectedIndex");
        Client.key(Client.FIRE);
        Client.await("the server's map", () -> RoomScene.levelIndex == map);
        Client.awaitScene(RoomScene.class);
    }

    @Test
    public void j47h_tappingAMapsThumbnailTwiceChoosesThatMap() throws Exception {
        enterRoom();
        roomMenuEntry(0);
        final LevelSelectScreen maps = Client.awaitScene(LevelSelectScreen.class);
        final int columns = (Integer) Client.field(LevelSelectScreen.class, maps, "columns");
        // A row's first map whose right neighbour is not the room's map; the neighbour is tapped.
        while ((Integer) Client.field(LevelSelectScreen.class, null, "selectedIndex") % columns != 0
                || (Integer) Client.field(LevelSelectScreen.class, null, "selectedIndex") + 1 == RoomScene.levelIndex) {
            Client.key(Client.LEFT);
        }
        final int map = (Integer) Client.field(LevelSelectScreen.class, null, "selectedIndex") + 1;
        Client.await("the grid to stop", () -> Client.field(LevelSelectScreen.class, maps, "scrollY")
                .equals(Client.field(LevelSelectScreen.class, maps, "targetScroll")));
        // The right part of the thumbnail: 35 px right of its centre (cells are 90 px, thumbnails 80).
        int x = (Integer) Client.field(LevelSelectScreen.class, maps, "gridX") + 90 + 35;
        int y = map / columns * 57 + 60 - (Integer) Client.field(LevelSelectScreen.class, maps, "scrollY");
        Client.tap(x, y);
        Client.await("the tapped map", () -> (Integer) Client.field(LevelSelectScreen.class, null, "selectedIndex") == map);
        Client.tap(x, y);
        Client.await("the server's map", () -> RoomScene.levelIndex == map);
        Client.awaitScene(RoomScene.class);
    }

    @Test
    public void j47i_roomSettingsSetTheServersBetAndTeamSize() throws Exception {
        enterRoom();
        roomMenuEntry(1);
        Client.await("the settings", () -> GameCanvas.listMenu.active && GameCanvas.listMenu.items.size() == 4);
        Client.key(Client.FIRE);
        Client.typeIn("the bet input", "5000");
        Client.await("the server's bet", () -> RoomScene.instance.teamId == 5000);
        roomMenuEntry(1);
        Client.await("the settings", () -> GameCanvas.listMenu.active && GameCanvas.listMenu.items.size() == 4);
        Client.key(Client.DOWN);
        Client.key(Client.DOWN);
        Client.key(Client.FIRE);
        // 4 vs 4, the first size.
        Client.await("the sizes", () -> GameCanvas.listMenu.active);
        Client.key(Client.FIRE);
        Client.await("the server's eight seats", () -> RoomScene.instance.slots.size() == 8);
    }

    @Test
    public void j47j_leavingTheTableFreesItsSeatOnTheBoardList() throws Exception {
        Client.joinBoard(0, 0);
        Client.awaitScene(RoomScene.class);
        roomMenuEntry(7);
        Client.awaitScene(ItemListScreen.class);
        final Vector before = ItemListScreen.items;
        Client.key(Client.SOFT_RIGHT);
        Client.await("the refreshed board list", () -> ItemListScreen.items != before && GameCanvas.activeScreen == null);
        // Only the stand-in's own player is left at the table.
        assertEquals(1, ((ItemSpec) ItemListScreen.items.elementAt(0)).level);
    }

    @Test
    public void j47k_roomHelpShowsTheHelpTextAndOptionsOpenTheSettings() throws Exception {
        final RoomScene room = enterRoom();
        roomMenuEntry(6);
        Client.await("the help", () -> GameCanvas.activeScreen == GameCanvas.dialogScreen);
        assertEquals(Strings.helpText(), Client.dialogText());
        Client.key(Client.FIRE);
        roomMenuEntry(5);
        SettingsScreen settings = Client.awaitScene(SettingsScreen.class);
        assertEquals(6, ((Vector) Client.field(SettingsScreen.class, settings, "items")).size());
        Client.key(Client.SOFT_LEFT);
        Client.await("the room", () -> GameCanvas.sceneManager == room);
    }

    @Test
    public void j47l_tapsOnTheRoomMenusBottomEdgeSelectThenRunItsLastEntry() throws Exception {
        final RoomScene room = enterRoom();
        Client.key(Client.SOFT_LEFT);
        final ListMenu menu = GameCanvas.listMenu;
        Client.await("the room menu", () -> menu.active);
        // The box's bottom edge, under its last row (leave): the first tap selects it, the second runs it.
        for (int tap = 0; tap < 2; tap++) {
            Client.tap(menu.x + 10, menu.y + menu.height);
            Client.await("the last entry selected", () -> menu.selected == menu.items.size() - 1);
        }
        Client.await("the room left", () -> GameCanvas.sceneManager != room && !menu.active);
    }
}
