/*
 * The login screen's jobs, in order from the login form: register, the login menu's call entry and
 * "clear data", remember password (which logs in), then the main menu's settings.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginJobsTest {

    /** The last URL the MIDlet asked the phone to handle (MicroEmulator reports it as a message). */
    private static volatile String request;

    @BeforeClass
    public static void startClient() throws Exception {
        org.microemu.app.ui.Message.addListener((level, title, text, error) -> request = text);
        Client.start();
        Client.passStartUpPages();
    }

    /** Opens the login form's Menu and runs its entry. */
    private static void loginMenu(int entry) throws Exception {
        Client.key(Client.SOFT_LEFT);
        Client.await("the login menu", () -> GameCanvas.listMenu.active);
        for (int i = 0; i < entry; i++) {
            Client.key(Client.DOWN);
        }
        Client.key(Client.FIRE);
    }

    private static void awaitMessage(String text) throws Exception {
        Client.await("\"" + text + "\"", () -> GameCanvas.activeScreen == GameCanvas.dialogScreen
                && Client.dialogText().equals(text));
        Client.key(Client.FIRE);
    }

    /** Runs the login menu's register entry and repeats the password in its input. */
    private static void register(String repeat) throws Exception {
        loginMenu(0);
        Client.typeIn("the repeated password", repeat);
    }

    /** Moves the form's focus down to its third slot, the remember tick, toggles it, and back to the user field. */
    private static void tickRemember() throws Exception {
        while (LoginScreen.instance.focusIndex != 2) {
            Client.key(Client.DOWN);
        }
        Client.key(Client.FIRE);
        Client.key(Client.DOWN);
    }

    private static void logOut() throws Exception {
        Client.openMenu();
        Client.key(Client.SOFT_RIGHT);
        Client.await("the confirmation", () -> GameCanvas.activeScreen == GameCanvas.dialogScreen);
        Client.key(Client.FIRE);
        Client.await("the login screen", () -> GameCanvas.sceneManager == LoginScreen.instance);
        awaitMessage(Strings.disconnectedNotice());
    }

    @Test
    public void t1_j11_registerChecksNameAndPasswordsThenShowsTheServersAnswer() throws Exception {
        LoginScreen login = LoginScreen.instance;
        login.userField.setText("");
        login.passField.setText("123456");
        loginMenu(0);
        awaitMessage(Strings.emptyUsernameMessage());
        login.userField.setText("player3");
        login.passField.setText("");
        loginMenu(0);
        awaitMessage(Strings.emptyPasswordMessage());
        login.passField.setText("123456");
        register("654321");
        awaitMessage(Strings.passwordsDifferMessage());
        register("123456");
        // The stand-in offers no registration by SMS.
        awaitMessage(Strings.smsUnavailable());
    }

    @Test
    public void t2_j12_callEntryAsksThePhoneToDialTheDescriptorsHotline() throws Exception {
        String hotline = TerrainMidlet.instance.getAppProperty("Hotline");
        assertNotNull("the descriptor names the hotline", hotline);
        request = null;
        loginMenu(2);
        Client.await("the dial request", () -> request != null);
        assertTrue(request, request.endsWith(" tel:" + hotline));
    }

    @Test
    public void t3_j12_clearDataDeletesEveryRecordStore() throws Exception {
        assertTrue("the start-up pages saved their settings", RecordStore.listRecordStores().length > 0);
        loginMenu(3);
        Client.await("the records to go", () -> RecordStore.listRecordStores() == null);
    }

    @Test
    public void t4_j07_rememberPasswordSavesNameAndPasswordOnlyWhenTicked() throws Exception {
        tickRemember();
        assertEquals(1, GameUtil.loadByte("remember"));
        Client.loginWith("player1", "123456");
        Client.awaitScene(GameMenu.class);
        assertEquals("player1", GameUtil.loadString("caroun"));
        assertEquals("123456", GameUtil.loadString("caropass"));
        logOut();
        tickRemember();
        Client.loginWith("player1", "123456");
        Client.awaitScene(GameMenu.class);
        assertEquals("", GameUtil.loadString("caroun"));
        assertEquals("", GameUtil.loadString("caropass"));
    }

    /** The settings screen's third row, the vibration, as it shows it. */
    private static int vibration(SettingsScreen screen) {
        return ((TickOption) ((Vector) Client.field(SettingsScreen.class, screen, "items")).elementAt(2)).value;
    }

    @Test
    public void t5_j41_settingsSaveAChangedRowAndShowItAgain() throws Exception {
        Client.openMenu(5);
        SettingsScreen screen = Client.awaitScene(SettingsScreen.class);
        Client.key(Client.DOWN);
        Client.key(Client.DOWN);
        int before = vibration(screen);
        Client.key(Client.RIGHT);
        assertEquals(before + 1, GameUtil.loadByte("vibrate"));
        Client.key(Client.SOFT_LEFT);
        Client.awaitScene(GameMenu.class);
        Client.openMenu(5);
        Client.awaitScene(SettingsScreen.class);
        assertEquals(before + 1, vibration(screen));
    }
}
