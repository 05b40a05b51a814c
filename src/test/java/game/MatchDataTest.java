/*
 * What the stand-in's match and account data give the client's own checks: an item above the
 * player's level, the chest's "use" entry, the heal, the teleport and a shot off the map's edge in a
 * match, the experience at its end, the shot images item 6's shot is drawn from, and the bot's step
 * out of a crater.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchDataTest {

    @BeforeClass
    public static void startClient() throws Exception {
        Client.startAndLogin("player3");
    }

    private static void fire(int millis) throws Exception {
        GameCanvas.instance.keyPressed(Client.FIRE);
        Thread.sleep(millis);
        GameCanvas.instance.keyReleased(Client.FIRE);
    }

    /**
     * Puts the client's gunner at x, y (as a teleport can), aims at the angle and fires the shortest
     * shot: the charge has started once fire's cooldown is out.
     */
    private static void shortShotFrom(final Gunner me, int x, int y, int angle) throws Exception {
        PlayerRoster.teleportPlayer(GameState.localPlayerIndex, (short) x, (short) y);
        me.angle = angle;
        GameCanvas.instance.keyPressed(Client.FIRE);
        Client.await("the charge", () -> me.state == 3);
        Thread.sleep(60);
        GameCanvas.instance.keyReleased(Client.FIRE);
    }

    @Test
    public void j17_equippingAnItemAboveThePlayersLevelIsRefused() throws Exception {
        Client.openMenu(0, 4);
        final EquipMenu menu = Client.awaitScene(EquipMenu.class);
        Item2 above = null;
        for (int i = 0; i < menu.visibleItems.size(); i++) {
            Item2 item = (Item2) menu.visibleItems.elementAt(i);
            if (!item.inBag && item.rank != 1 && item.expiryDays != 0 && item.grade > TerrainMidlet.player.level) {
                above = item;
            }
        }
        assertTrue("the bag holds an item above the level", above != null);
        for (int i = 0; i < menu.visibleItems.size() && menu.getSelected() != above; i++) {
            Client.key(Client.RIGHT);
        }
        Client.key(Client.FIRE);
        Client.await("the refusal", () -> GameCanvas.activeScreen == GameCanvas.dialogScreen);
        assertEquals(Strings.requiresLevelPrefix() + above.grade + Strings.requiresLevelSuffix(), Client.dialogText());
    }

    @Test
    public void j25_usingTheChestInTheSpecialShopShowsItsRecipes() throws Exception {
        Client.openMenu(1, 2);
        final ItemMenuScreen shop = Client.awaitScene(ItemMenuScreen.class);
        for (int i = 0; i < 10 && !shop.getCurrentItem().label.startsWith(Strings.chestPrefix()); i++) {
            Client.key(Client.RIGHT);
        }
        Client.key(Client.SOFT_LEFT);
        Client.await("the item's menu", () -> GameCanvas.listMenu.active);
        Client.key(Client.FIRE);
        RecipeScreen recipes = Client.awaitScene(RecipeScreen.class);
        assertEquals("Đồ 2.2", ((Recipe) recipes.items.elementAt(0)).craftedItem.iconName);
    }

    @Test
    public void j53_theHealGivesBackTheServersHitPoints() throws Exception {
        Client.startMatch();
        final Gunner me = PlayerRoster.players[GameState.localPlayerIndex];
        // The client's first shot (flat from the ground, it lands beside the client) or the bot's
        // reply takes hit points; the heal is used once the turn has come back.
        Client.awaitLocalTurn();
        fire(700);
        Client.await("a hit", () -> me.hp < 1000, 60000);
        Client.await("the bot's turn", () -> PlayerRoster.currentPlayer != GameState.localPlayerIndex);
        Client.awaitLocalTurn();
        final int hp = me.hp;
        // The first cell of the items is the heal.
        Client.useItem(0);
        Client.await("the heal", () -> me.hp == Math.min(1000, hp + 300));
    }

    @Test
    public void j54_theTeleportLeavesTheGunnerWhereItLandsAndTheBotAimsThere() throws Exception {
        // One item a turn: the turn of j53's heal fires a plain shot; item 1, the third cell, comes next turn.
        final Gunner me = PlayerRoster.players[GameState.localPlayerIndex];
        Client.cameraOnGunner();
        fire(700);
        Client.await("the bot's turn", () -> PlayerRoster.currentPlayer != GameState.localPlayerIndex, 60000);
        Client.awaitLocalTurn();
        final int fromX = me.posX;
        final int hp = me.hp;
        Client.useItem(2);
        Client.await("the teleport item", () -> me.itemSlots[2] == -1);
        // Aimed up and held, the shot fires by itself at the charge's cap: the teleport goes well
        // away, even from the bottom of the bot's craters.
        me.angle = 45;
        GameCanvas.instance.keyPressed(Client.FIRE);
        Client.await("the shot", () -> Gunner.isActionLocked);
        GameCanvas.instance.keyReleased(Client.FIRE);
        Client.await("the teleport", () -> me.posX != fromX, 20000);
        final int toX = me.posX;
        Client.await("the bot's shot", () -> PlayerRoster.currentPlayer != GameState.localPlayerIndex
                && GameState.shots.items.size() > 0, 60000);
        // The teleport neither heals nor hits its shooter.
        assertEquals(hp, me.hp);
        short[] path = ((Checks) GameState.shots.items.elementAt(0)).pathX;
        int landing = path[path.length - 1];
        assertTrue("the bot aims at " + toX + ", not " + fromX + ": " + landing,
                Math.abs(landing - toX) < Math.abs(landing - fromX));
    }

    @Test
    public void j54b_aShotThatLeavesTheMapAtItsEdgeDigsNoneOfIt() throws Exception {
        // At the map's left edge (as a teleport can leave it), a short shot 30 degrees up to the left
        // leaves the map just above the ground: it flies on out of sight, with no impact there.
        shortShotFrom(Client.awaitLocalTurn(), 5, 300, 150);
        Client.await("the bot's turn", () -> PlayerRoster.currentPlayer != GameState.localPlayerIndex, 60000);
        assertTrue("the ground at the map's edge", DataTable.isSolid(0, 300));
    }

    @Test
    public void j58_theMatchsEndGivesTheServersExperience() throws Exception {
        // The match of j53 and j54 goes on to its end.
        final Gunner me = PlayerRoster.players[GameState.localPlayerIndex];
        Client.playToTheEnd();
        final boolean won = me.hp > 0;
        // The result shows the match's experience (50), the player's over it (97): 300 for a win
        // passes level 1 (200), 100 for a loss does not; 100 toward the next level either way.
        Client.await("the experience", () -> ("exp: +" + (won ? 300 : 100)).equals(Client.field(Gunner.class, me, "expText")));
        assertEquals(Integer.valueOf(won ? 300 : 100), Client.field(GameState.class, GameState.instance, "messageAmount"));
        assertEquals(won ? 2 : 1, TerrainMidlet.player.level);
        assertEquals(100, TerrainMidlet.player.timeSpent);
        assertEquals(won ? 400 : 200, TerrainMidlet.player.totalScore);
    }

    @Test
    public void j59_item6sShotIsDrawnFromTheServersImages() throws Exception {
        // After j58's match: item 6 ("Đạn không giật") bought in the shop, put in the room's first cell.
        Client.key(Client.FIRE);
        Client.awaitScene(GridMenuScreen.class);
        Client.openMenu(1, 0);
        Client.awaitScene(TradeScreen.class);
        while (TradeScreen.getSelectedItem().id != 6) {
            Client.key(Client.RIGHT);
        }
        Client.key(Client.FIRE);
        Client.typeIn("the quantity input", "1");
        Client.await("the payment choice", () -> GameCanvas.listMenu.active);
        Client.key(Client.FIRE);
        Client.await("the item bought", () -> TradeScreen.getItem(6).value == 1);
        Client.joinBoard(1, 0);
        final RoomScene room = Client.awaitScene(RoomScene.class);
        Client.openItemGrid(room);
        Client.key(Client.FIRE);
        while (RoomScene.dialog.selected != 6) {
            Client.key(Client.RIGHT);
        }
        Client.key(Client.FIRE);
        // Out of the grid, then the host's start.
        Client.key(Client.SOFT_RIGHT);
        Client.key(Client.SOFT_RIGHT);
        Client.await("the match", () -> GameCanvas.sceneManager == GameState.instance && PlayerRoster.players[0] != null);
        final Gunner me = Client.awaitLocalTurn();
        Client.useItem(0);
        Client.await("the item", () -> me.itemId == 6);
        // Aimed up, the shot flies a while.
        GameCanvas.instance.keyPressed(Client.UP);
        Thread.sleep(500);
        GameCanvas.instance.keyReleased(Client.UP);
        fire(700);
        final Checks[] shot = new Checks[1];
        Client.await("the shot", () -> (shot[0] = GameState.shots.items.isEmpty() ? null : (Checks) GameState.shots.items.firstElement()) != null);
        assertEquals(6, shot[0].type);
        // Drawn as the match draws it while it flies: frame by frame, four 20x20 frames of the
        // sixth shot image the server sent (Data.equipment).
        Graphics graphics = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics();
        while (GameState.shots.items.contains(shot[0])) {
            shot[0].paint(graphics);
            Thread.sleep(20);
        }
    }

    @Test
    public void j60_theBotStepsOnTheGroundFromItsCraterAndFiresFromThere() throws Exception {
        // In j59's match: a short flat shot from the bot's place (where a teleport can put the
        // client) lands at its feet; the bot falls into the crater.
        final Gunner me = Client.awaitLocalTurn();
        final Gunner bot = PlayerRoster.players[1];
        final int x = PlayerRoster.playerX[1];
        final int y = PlayerRoster.playerY[1];
        shortShotFrom(me, x, y, 0);
        Client.await("the bot's fall", () -> bot.posY > y, 20000);
        // Far from the client, the bot steps toward it: it walks there on the ground, then fires
        // from where it stands.
        Client.await("the bot's step", () -> PlayerRoster.playerX[1] < x && !bot.isMovingToTarget, 60000);
        assertTrue("on the ground, not in it", DataTable.isSolid(bot.posX, bot.posY + 1) && !DataTable.isSolid(bot.posX, bot.posY - 5));
        Client.await("the bot's shot", () -> GameState.shots.items.size() > 0);
        Checks shot = (Checks) GameState.shots.items.elementAt(0);
        assertEquals(PlayerRoster.playerX[1], shot.pathX[0]);
        assertEquals(PlayerRoster.playerY[1], shot.pathY[0]);
    }
}
