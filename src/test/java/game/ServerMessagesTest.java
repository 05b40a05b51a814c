/*
 * The messages the stand-in sends of its own accord, each on its cause: a notice when another player
 * (a second connection of the client's own NetworkClient) asks to be friends, a news row's link
 * offer, the renewal question, and the update page and offer once the stand-in knows a newer client
 * version (the last test: the main menu then has one entry more).
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Every test shares one logged-in client and runs in name order. a0 needs the inbox still empty,
 * and d relies on the notice that a leaves in it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerMessagesTest {

    @BeforeClass
    public static void startClient() throws Exception {
        Client.startAndLogin("player1");
    }

    @Test
    public void a0_invitingFromTheEmptyInboxDoesNothing() throws Exception {
        Client.openMenu(4, 5);
        Client.awaitScene(NoticeScreen.class);
        assertEquals(0, NoticeScreen.instance.notices.size());
        // The inbox's menu: remove, clear, help, invite.
        Client.key(Client.SOFT_LEFT);
        Client.await("the inbox menu", () -> GameCanvas.listMenu.active);
        // The loop steps down until index 3, the invite entry, is selected; the test then only
        // checks that the client stays usable.
        while (GameCanvas.listMenu.selected != 3) {
            Client.key(Client.DOWN);
        }
        Client.key(Client.FIRE);
        // The client goes on: its back key leaves the inbox.
        Client.key(Client.SOFT_RIGHT);
        Client.awaitScene(GameMenu.class);
    }

    @Test
    public void a_friendRequestOfAnotherPlayerReachesTheInboxAndTheRowsReplyReachesThatPlayer() throws Exception {
        // Filled on player2's network thread and read by the await below, with each notice stored
        // as an int and two strings joined by spaces.
        final Vector notices = new Vector();
        NetworkClient player2 = new NetworkClient();
        player2.handler = new ScreenHandler() {
            public void handleEvent(Message packet) {
                try {
                    // The command-5 payload is read in this fixed order: int, UTF, UTF.
                    // handleEvent cannot throw IOException, so it is rethrown unchecked.
                    if (packet.command == 5) {
                        notices.addElement(packet.getInput().readInt() + " " + packet.getInput().readUTF() + " " + packet.getInput().readUTF());
                    }
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }

            public void onConnecting() {
            }

            public void onDisconnected() {
            }

            public void onConnected() {
            }
        };
        // A second connection to the same port the logged-in client uses, so the server sees two
        // players.
        player2.connect("127.0.0.1", Client.port);
        // Login is command 1 with name, password and client version, the same 2.4.2 that test d
        // compares against.
        Message login = new Message(1);
        login.getOutput().writeUTF("player2");
        login.getOutput().writeUTF("123456");
        login.getOutput().writeUTF("2.4.2");
        player2.onEvent(login);
        // Command 32 names player1 by its slotId as the one asked to be friends.
        Message ask = new Message(32);
        ask.getOutput().writeInt(TerrainMidlet.player.slotId);
        player2.onEvent(ask);
        Client.await("the notice", () -> NoticeScreen.instance.notices.size() == 1);
        assertEquals(1, GameCanvas.inboxCounter.count);
        Client.openMenu(4, 5);
        Client.awaitScene(NoticeScreen.class);
        assertEquals("player2", ((Notice) NoticeScreen.instance.notices.elementAt(0)).sender);
        // The first FIRE opens the notice, the second picks the reply, and typeIn fills and sends
        // the reply input.
        Client.key(Client.FIRE);
        Client.await("the notice's dialog", () -> GameCanvas.activeScreen == GameCanvas.dialogScreen);
        Client.key(Client.FIRE);
        Client.typeIn("the reply input", "chào bạn");
        // By the format above, the expected string is player1's slotId, the reply text and the
        // sender's name.
        Client.await("the reply at player2", () -> notices.contains(TerrainMidlet.player.slotId + " chào bạn player1"));
        // The second connection is closed so it does not linger into the later tests.
        player2.disconnect();
    }

    @Test
    public void b_newsRowsActionOffersTheServersLinkAndTheClientAsksFirst() throws Exception {
        Client.openMenu(2);
        Client.awaitScene(NewsScreen.class);
        // Three steps down from where the list starts reach the row whose action offers the link.
        for (int row = 0; row < 3; row++) {
            Client.key(Client.DOWN);
        }
        Client.key(Client.FIRE);
        Client.await("the link offer", () -> GameCanvas.activeScreen == GameCanvas.dialogScreen
                && Client.dialogText().equals("Diễn đàn của trò chơi."));
        Client.key(Client.FIRE);
        Client.await("the question", () -> Client.dialogText().equals(Strings.linkDialogTitle()));
        // The dialog asks first: the address sits in the right command's OpenLinkAction and
        // carries the user's name as a query value.
        assertEquals("http://127.0.0.1/dien-dan?u=player1", Client.field(OpenLinkAction.class, GameCanvas.dialogScreen.rightCommand.action, "url"));
    }

    @Test
    public void c_renewingAnExpiredItemAsksTheServersPriceThenRenews() throws Exception {
        Client.openMenu(0, 4);
        EquipMenu equipment = Client.awaitScene(EquipMenu.class);
        // Steps right until the selected item has zero expiry days; this loop would not end if the
        // equipment held no such item.
        while (equipment.getSelected().expiryDays != 0) {
            Client.key(Client.RIGHT);
        }
        Client.key(Client.SOFT_LEFT);
        Client.await("the equipment menu", () -> GameCanvas.listMenu.active);
        Client.key(Client.FIRE);
        Client.await("the question", () -> Client.dialogText().startsWith("Gia hạn"));
        assertEquals("Gia hạn Đồ 3.2 thêm 30 ngày với giá 1000 xu?", Client.dialogText());
        final long gold = TerrainMidlet.player.gold;
        // FIRE accepts, and the gold must fall by exactly the 1000 quoted in the question.
        Client.key(Client.FIRE);
        Client.await("the renewal", () -> TerrainMidlet.player.gold == gold - 1000);
    }

    @Test
    public void d_aNewerClientVersionBringsTheUpdateOfferAndPageAtTheNextLogin() throws Exception {
        // Set before logging out, so the login below is the first to see a newer version.
        System.setProperty("stub.latestVersion", "2.5.0");
        // From the main menu, the right soft key asks for confirmation and FIRE returns to the
        // login screen, which shows a dialog that the next FIRE closes.
        Client.openMenu();
        Client.key(Client.SOFT_RIGHT);
        Client.await("the confirmation", () -> GameCanvas.activeScreen == GameCanvas.dialogScreen);
        Client.key(Client.FIRE);
        Client.await("the login screen", () -> GameCanvas.sceneManager == LoginScreen.instance
                && GameCanvas.activeScreen == GameCanvas.dialogScreen);
        Client.key(Client.FIRE);
        LoginScreen.instance.userField.setText("player1");
        LoginScreen.instance.passField.setText("123456");
        Client.key(Client.FIRE);
        // The await below labels mode 4 as the server list; the next FIRE picks a server and logs
        // in.
        Client.await("the server list", () -> LoginScreen.instance.mode == 4);
        Client.key(Client.FIRE);
        // Over the inbox, which opens by itself since test a's notice is still in it.
        Client.await("the update offer", () -> GameCanvas.sceneManager == NoticeScreen.instance
                && GameCanvas.activeScreen == GameCanvas.dialogScreen && Client.dialogText().equals("Đã có phiên bản mới 2.5.0. Tải về ngay?"));
        // Declining the offer leaves the client on the inbox, with the main menu's third label now
        // the update entry.
        Client.key(Client.SOFT_RIGHT);
        assertEquals("CẬP NHẬT", GameMenu.menuLabels[2]);
        Client.openMenu(2);
        Client.awaitScene(LoadingScreen.class);
        // The update page compares the newer version with the one the client sent at login.
        assertTrue(LoadingScreen.text, LoadingScreen.text.startsWith("Đã có phiên bản 2.5.0 (máy bạn đang dùng 2.4.2)."));
    }
}
