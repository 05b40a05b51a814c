/*
 * One test per match job, run in order in one match against the stand-in's bot: the jobs of the
 * client's first turn (aim, move, chat, free camera, the match menu's entries), then the turn's
 * timeout, then the end of the match and the lucky gift.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchJobsTest {

    @BeforeClass
    public static void startMatch() throws Exception {
        Client.startAndLogin("player1");
        Client.startMatch();
        // The first turn (24) is the client's and closes the loading dialog.
        Client.await("the client's turn", () -> PlayerRoster.isLocalTurn() && GameCanvas.activeScreen == null);
    }

    private static Gunner me() {
        return PlayerRoster.players[GameState.localPlayerIndex];
    }

    /** Holds a key down for a while, the way the gun is aimed or the gunner walks. */
    private static void hold(int code, long millis) throws InterruptedException {
        GameCanvas.instance.keyPressed(code);
        Thread.sleep(millis);
        GameCanvas.instance.keyReleased(code);
        Thread.sleep(100);
    }

    /** A short press, over before the next frame, as a menu's entries are chosen. */
    private static void tap(int code) throws InterruptedException {
        GameCanvas.instance.keyPressed(code);
        GameCanvas.instance.keyReleased(code);
        Thread.sleep(150);
    }

    /** Opens the match menu with the left soft key and chooses the entry with this label. */
    private static void matchMenu(String label) throws Exception {
        tap(Client.SOFT_LEFT);
        Client.await("the match menu", () -> GameCanvas.popupMenu.active);
        for (int i = 0; !((MenuItem) GameCanvas.popupMenu.items.elementAt(GameCanvas.popupMenu.selectedIndex)).label.equals(label); i++) {
            assertTrue("the match menu offers " + label, i < GameCanvas.popupMenu.items.size());
            tap(Client.DOWN);
        }
        tap(Client.FIRE);
    }

    /** Opens the match menu's V9 MENU and chooses its entry at index. */
    private static void v9Menu(int index) throws Exception {
        matchMenu("V9 MENU");
        Client.await("the V9 menu", () -> GameCanvas.listMenu.active);
        for (int i = 0; i < index; i++) {
            tap(Client.DOWN);
        }
        tap(Client.FIRE);
    }

    /** The turn's time, from the server's start of the match (20). */
    private static int turnSeconds() {
        return ((Integer) Client.field(CountdownTimer.class, GameState.clock, "duration")).intValue();
    }

    /** The aim as the HUD shows it: angles of 90 and above aim left and read mirrored. */
    private static int elevation() {
        return me().angle < 90 ? me().angle : 180 - me().angle;
    }

    @Test
    public void a_j49_aimKeysRaiseAndLowerTheGun() throws Exception {
        int angle = elevation();
        hold(Client.UP, 300);
        int raised = elevation();
        assertTrue(angle + " then " + raised, raised > angle);
        hold(Client.DOWN, 200);
        assertTrue(raised + " then " + elevation(), elevation() < raised);
    }

    @Test
    public void a_j50_walkingRightSendsThePositionTheServerEchoes() throws Exception {
        final Gunner me = me();
        final int x = me.posX;
        hold(Client.RIGHT, 400);
        Client.await("the server's echo of the new x", () -> me.posX > x && me.state != 1
                && PlayerRoster.playerX[GameState.localPlayerIndex] == me.posX && me.destX == me.posX);
    }

    @Test
    public void a_j54_chatFromTheIconSendsTheLineAndShowsTheServersEcho() throws Exception {
        final java.util.Vector lines = (java.util.Vector) Client.field(GameState.class, GameState.instance, "messageQueue");
        // The chat icon, right of the menu's corner, opens the phone's text box.
        GameCanvas.instance.pointerPressed(75, 20);
        GameCanvas.instance.pointerReleased(75, 20);
        Client.await("the text box", () -> Display.getDisplay(TerrainMidlet.instance).getCurrent() instanceof TextBox);
        TextBox box = (TextBox) Display.getDisplay(TerrainMidlet.instance).getCurrent();
        box.setString("xin chào");
        ((CommandListener) Client.field(Displayable.class, box, "listener")).commandAction(new Command("OK", Command.OK, 1), box);
        // The own line goes up at once; the server's echo (9) follows it.
        Client.await("the own line and the echo", () -> lines.indexOf("player1: xin chào") >= 0
                && lines.lastIndexOf("player1: xin chào") > lines.indexOf("player1: xin chào"));
        assertEquals("", RoomScene.chatPanel.getText());
    }

    @Test
    public void a_j55_freeCameraPansWithTheArrowsAndFireBringsItBack() throws Exception {
        Client.await("the camera on the gunner", () -> Camera.offsetX == Math.max(0,
                Math.min(DataTable.mapWidth - GameCanvas.screenWidth, me().posX - GameCanvas.screenWidth / 2)));
        final int followed = Camera.offsetX;
        tap(Client.SOFT_RIGHT);
        assertEquals(0, Camera.mode);
        final int x = me().posX;
        hold(Client.RIGHT, 300);
        assertTrue(followed + " then " + Camera.offsetX, Camera.offsetX > followed);
        assertEquals("the arrows pan the camera, not the gunner", x, me().posX);
        tap(Client.FIRE);
        assertEquals(1, Camera.mode);
        Client.await("the camera back on the gunner", () -> Camera.offsetX == followed);
    }

    @Test
    public void a_j56a_helpShowsTheHelpText() throws Exception {
        matchMenu(Strings.getLabelItem1());
        Client.await("the help", () -> GameCanvas.activeScreen == GameCanvas.dialogScreen);
        assertEquals(Strings.helpText(), Client.dialogText());
        tap(Client.FIRE);
        Client.await("the match again", () -> GameCanvas.activeScreen == null);
    }

    @Test
    public void a_j56b_showHideIconsFlipsTheBadges() throws Exception {
        assertTrue(GameState.inMatch);
        matchMenu(Strings.getLabelItem4());
        Client.await("the badges hidden", () -> !GameState.inMatch);
    }

    @Test
    public void a_j56c_settingsChangeTheSpeedThenOkGoesBackToTheMatch() throws Exception {
        int speed = GameCanvas.speedLevel;
        matchMenu(Strings.getLabelItem6());
        Client.await("the settings", () -> GameCanvas.sceneManager == SettingsScreen.instance);
        // The first row is the game speed.
        tap(Client.LEFT);
        assertEquals(speed - 1, GameCanvas.speedLevel);
        tap(Client.SOFT_LEFT);
        Client.await("the match", () -> GameCanvas.sceneManager == GameState.instance);
        assertEquals(speed - 1, GameUtil.loadByte("speed"));
    }

    @Test
    public void a_j56d_restartingTheTurnsTimeUsesOneOfThree() throws Exception {
        Client.await("a second of the turn", () -> GameState.clock.seconds < turnSeconds(), 2000);
        assertEquals(3, GameState.getActionPoints(GameState.instance));
        // The entry is named for what it does.
        matchMenu("Tính lại giờ");
        assertEquals(turnSeconds(), GameState.clock.seconds);
        assertEquals(2, GameState.getActionPoints(GameState.instance));
    }

    @Test
    public void a_j56e_v9HpBarsAndBannersToggleAndAreSaved() throws Exception {
        boolean bars = Gunner.showHpBars;
        boolean banners = Gunner.showLabels;
        v9Menu(0);
        assertEquals(!bars, Gunner.showHpBars);
        v9Menu(1);
        assertEquals(!banners, Gunner.showLabels);
        byte[] saved = GameUtil.loadRecord("V9Data");
        assertEquals(!bars, saved[0] != 0);
        assertEquals(!banners, saved[2] != 0);
    }

    @Test
    public void a_j56f_v9FrameCountsTakeTheTypedNumbers() throws Exception {
        v9Menu(2);
        Client.await("the frame limit", () -> GameCanvas.activeScreen == GameCanvas.mapScreen);
        assertEquals(String.valueOf(Gunner.maxSegments), GameCanvas.mapScreen.panel.getText());
        GameCanvas.mapScreen.panel.setText("-1");
        tap(Client.SOFT_RIGHT);
        assertEquals(-1, Gunner.maxSegments);
        v9Menu(3);
        Client.await("the label step", () -> GameCanvas.activeScreen == GameCanvas.mapScreen);
        GameCanvas.mapScreen.panel.setText("5");
        tap(Client.SOFT_RIGHT);
        assertEquals(5, Gunner.labelStep);
        assertEquals(null, GameCanvas.activeScreen);
    }

    @Test
    public void a_j56g_v9GameSpeedTakesTheChosenLevel() throws Exception {
        int speed = GameCanvas.speedLevel;
        v9Menu(4);
        Client.await("the speed", () -> GameCanvas.activeScreen == GameCanvas.tutorialScreen);
        // It shows the level from 1; one step right, then OK.
        assertEquals(speed + 1, GameCanvas.tutorialScreen.getValue());
        tap(Client.RIGHT);
        tap(Client.SOFT_RIGHT);
        assertEquals(speed + 1, GameCanvas.speedLevel);
        assertEquals(speed + 1, GameUtil.loadByte("speed"));
    }

    @Test
    public void a_j56h_v9ClockShowsVietnamsTime() throws Exception {
        v9Menu(5);
        Client.await("the time", () -> GameCanvas.activeScreen == GameCanvas.dialogScreen);
        Calendar vietnam = Calendar.getInstance();
        vietnam.setTime(new Date(System.currentTimeMillis() + 7 * 3600000L));
        assertTrue(Client.dialogText(), Client.dialogText().startsWith("Bây giờ là: " + vietnam.get(Calendar.HOUR_OF_DAY) + ":"));
        tap(Client.FIRE);
    }

    @Test
    public void a_j56i_tapsOnTheMatchMenusLowerEdgeLeaveItWorking() throws Exception {
        tap(Client.SOFT_LEFT);
        Client.await("the match menu", () -> GameCanvas.popupMenu.active);
        // Twice on the panel's lower edge, under the last row.
        final int y = GameCanvas.popupMenu.origin + GameCanvas.popupMenu.width;
        for (int i = 0; i < 2; i++) {
            Client.tap(GameCanvas.centerX, y);
            Thread.sleep(150);
        }
        // The menu still runs its entries: fire runs the first, the help.
        tap(Client.FIRE);
        Client.await("the help", () -> GameCanvas.activeScreen == GameCanvas.dialogScreen);
        tap(Client.FIRE);
        Client.await("the match again", () -> GameCanvas.activeScreen == null);
    }

    @Test
    public void b_j52_theTurnTimesOutToTheBot() throws Exception {
        // Nothing fired: the stand-in ends the turn after its time and the bot plays.
        Client.await("the bot's turn", () -> !PlayerRoster.isLocalTurn()
                && PlayerRoster.getCurrentPlayer().name.equals("Máy"), (turnSeconds() + 5) * 1000L);
        Client.await("the client's next turn", () -> PlayerRoster.isLocalTurn(), 20000);
    }

    @Test
    public void c_j59_afterTheMatchTheLuckyGiftPaysThePickedPrize() throws Exception {
        // Aimed low, the short shots fall at the client's feet; the end (50) shows the result.
        hold(Client.DOWN, 1000);
        Client.playToTheEnd();
        Client.key(Client.FIRE);
        // Back in the room, the board's map (75) comes and the client asks for its gift (-17).
        final GridMenuScreen grid = Client.awaitScene(GridMenuScreen.class);
        tap(Client.RIGHT);
        assertEquals(1, grid.selected);
        final long gold = TerrainMidlet.player.gold;
        tap(Client.SOFT_LEFT);
        Client.await("the prize", () -> grid.cells[1] != null);
        final String prize = grid.cells[1].text;
        Client.await("the prize paid", () -> TerrainMidlet.player.gold == gold + Long.parseLong(prize.replaceAll("[^0-9]", "")));
        // Done shows what every box held and locks the grid.
        tap(Client.FIRE);
        Client.await("every box", () -> grid.locked);
        for (int i = 0; i < 12; i++) {
            assertTrue("box " + i, grid.cells[i] != null);
        }
        assertEquals(prize, grid.cells[1].text);
    }
}
