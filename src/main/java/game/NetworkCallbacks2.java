/*
 * Server events arrive through one lazily created instance, and each event updates shared static
 * screen objects. These include RoomScene.instance, PlayerListScreen.instance,
 * NoticeScreen.instance and the GameCanvas dialogs. The handlers usually dismiss any open dialog
 * first, then fill or refresh a screen and attach it over the scene that is current. The list
 * handlers create PlayerListScreen.instance on demand before filling it, so they do not depend on
 * the order in which the server sends lists. A static flag makes sure the connected notice is
 * shown once per process, and onImageLoaded routes a downloaded image to the current scene's
 * matching entries.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class NetworkCallbacks2 implements NetworkCallbacks {

    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static NetworkCallbacks2 instance;
    /**
     * Set by the first onConnected call and never cleared in this class, so later connections show
     * no notice.
     */
    private static boolean connected;

    public static NetworkCallbacks2 getInstance() {
        if (instance == null) {
            instance = new NetworkCallbacks2();
        }
        return instance;
    }

    private static byte[] loadRecord(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore("vt" + name, false);
            byte[] record = store.getRecord(1);
            store.closeRecordStore();
            return record;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getServerAddress() {
        return "203.0.113.10:19128";
    }

    @Override
    public final void onConnected() {
        if (!connected) {
            connected = true;
            GameCanvas.showMessage(Strings.connectedNotice());
        }
    }

    @Override
    public final void onConnecting() {
        // A cancellable dialog stays up while the connection is being made; later callbacks such
        // as onDataLoaded or onFriendRequestResult clear it or replace it.
        GameCanvas.showCancelDialog(Strings.connectingNotice());
    }

    @Override
    public final void onDisconnected() {
        GameCanvas.showMessage(Strings.disconnectedNotice());
        // EquipMenu may never have been opened. When it has, both the full list and the visible
        // list are emptied, so the next login does not show stale items.
        if (EquipMenu.instance != null) {
            EquipMenu.allItems.removeAllElements();
            EquipMenu.instance.visibleItems.removeAllElements();
        }
        // Returns to the login screen, which requires LoginScreen.instance to exist already.
        LoginScreen.instance.onShow();
    }

    @Override
    public final void showTitle(String message) {
        GameCanvas.showMessage(message);
    }

    @Override
    public final void onDataLoaded() {
        // The player name comes from the user field in both branches. When rememberState is 1, the
        // user and password fields are saved under caroun and caropass. Any other value overwrites
        // both keys with empty strings, so earlier saved credentials are not offered again.
        if (LoginScreen.rememberState == 1) {
            TerrainMidlet.player.name = LoginScreen.instance.userField.getText();
            GameUtil.saveString("caroun", LoginScreen.instance.userField.getText());
            GameUtil.saveString("caropass", LoginScreen.instance.passField.getText());
        } else {
            TerrainMidlet.player.name = LoginScreen.instance.userField.getText();
            GameUtil.saveString("caroun", "");
            GameUtil.saveString("caropass", "");
        }
        // The connecting dialog is cleared first. A fresh GameMenu then replaces any earlier one
        // on every data load.
        GameCanvas.clearDialog();
        GameMenu.instance = new GameMenu();
        GameMenu.instance.onShow();
        // Notices that arrived before the menu existed are shown by attaching the notice screen
        // over the new menu.
        if (!NoticeScreen.instance.notices.isEmpty()) {
            NoticeScreen.instance.attach(GameMenu.instance);
        }
    }

    @Override
    public final void setReady(int playerId, boolean ready) {
        // Only a change to the local player's readiness dismisses the pending dialog.
        if (playerId == TerrainMidlet.player.slotId) {
            GameCanvas.clearDialog();
        }
        RoomScene room = RoomScene.instance;
        // There is no break, so every slot whose slotId matches is updated.
        for (int k = 0; k < room.slots.size(); ++k) {
            PlayerProfile profile;
            if ((profile = (PlayerProfile) room.slots.elementAt(k)).slotId == playerId) {
                profile.ready = ready;
            }
        }
        // Only the MainMenu kind of room rebuilds its menu to reflect the new ready state.
        if (room instanceof MainMenu) {
            ((MainMenu) room).refreshMenu();
        }
    }

    @Override
    public final void showChat(String text, int playerId) {
        // Chat goes to whichever scene is active. The room shows a bubble unless mapType is 7.
        // Otherwise the game log receives the message. If neither scene is active, the text is
        // dropped.
        if (RoomScene.instance.isActive()) {
            if (RoomScene.mapType != 7) {
                RoomScene.instance.showBubble(playerId, text);
            }
        } else if (GameState.instance.isActive()) {
            GameState.instance.addMessage(playerId, text);
        }
    }

    @Override
    public final void onKicked(int playerId, String reason) {
        // The slot is cleared before any branch runs. If the kicked player is local, mapType 7
        // returns to the current item list; any other map shows the reason with an OK that runs
        // BackTask. For any other player, the roster entry is reset in both branches, with userId
        // set to -1 and the name emptied.
        RoomScene.instance.clearSlot(playerId);
        if (RoomScene.mapType != 7) {
            if (playerId == TerrainMidlet.player.slotId) {
                GameCanvas.dialogScreen.setup(reason, null, new MenuItem("OK", new BackTask()), null);
                GameCanvas.activeScreen = GameCanvas.dialogScreen;
                return;
            }
            PlayerRoster.getPlayerById(playerId).userId = -1;
            PlayerRoster.getPlayerById(playerId).name = "";
        } else {
            if (playerId == TerrainMidlet.player.slotId) {
                ItemListScreen.current.onShow();
                return;
            }
            PlayerRoster.getPlayerById(playerId).userId = -1;
            PlayerRoster.getPlayerById(playerId).name = "";
        }
    }

    @Override
    public final void showList(byte mode, byte page, Vector players, String title) {
        if (PlayerListScreen.instance == null) {
            PlayerListScreen.instance = new PlayerListScreen();
        }
        // Title and page are set before setList. The list is always attached over GameMenu,
        // whatever scene is current.
        GameCanvas.clearDialog();
        PlayerListScreen.instance.title = title;
        PlayerListScreen.instance.page = page;
        PlayerListScreen.instance.setList(mode, players);
        PlayerListScreen.instance.attach(GameMenu.instance);
    }

    @Override
    public final void addEntry(String message, boolean enabled, String number) {
        if (!enabled) {
            GameCanvas.showMessage(Strings.smsUnavailable());
        } else {
            TerrainMidlet.showConfirm(message, "sms://" + number, new ShowMessageCommand(), new ShowHelpTask());
        }
    }

    @Override
    public final void addPair(String message, String number) {
        // Same sms confirm as addEntry, but without the enabled check and with different accept
        // and decline tasks.
        TerrainMidlet.showConfirm(message, "sms://" + number, new ShowDateAction(), new ShowAboutAction());
    }

    @Override
    public final void showFriends(Vector players) {
        if (PlayerListScreen.instance == null) {
            PlayerListScreen.instance = new PlayerListScreen();
        }
        GameCanvas.clearDialog();
        // Mode 2 is the mode onFriendRequestResult checks before refreshing. If the current scene
        // is none of the three named, the list is filled but not attached.
        PlayerListScreen.instance.setList(2, players);
        if (GameCanvas.sceneManager == RoomScene.instance) {
            PlayerListScreen.instance.attach(RoomScene.instance);
        } else if (GameCanvas.sceneManager == GameState.instance) {
            PlayerListScreen.instance.attach(GameState.instance);
        } else if (GameCanvas.sceneManager == GameMenu.instance) {
            PlayerListScreen.instance.attach(GameMenu.instance);
        }
    }

    /**
     * Same as showFriends but fills raw entries, and it does not attach over GameState.
     */
    public static void showPlayerEntries(Vector entries) {
        if (PlayerListScreen.instance == null) {
            PlayerListScreen.instance = new PlayerListScreen();
        }
        GameCanvas.clearDialog();
        PlayerListScreen.instance.setEntries(entries);
        if (GameCanvas.sceneManager == RoomScene.instance) {
            PlayerListScreen.instance.attach(RoomScene.instance);
        } else if (GameCanvas.sceneManager == GameMenu.instance) {
            PlayerListScreen.instance.attach(GameMenu.instance);
        }
    }

    @Override
    public final void onSearchResult(Vector players) {
        // Every result whose name equals the search panel text shows a dialog and sends a top-page
        // request, so duplicate names send several requests. A non-empty result with no exact
        // match shows nothing.
        if (players.size() > 0) {
            for (int k = 0; k < players.size(); ++k) {
                PlayerProfile profile = (PlayerProfile) players.elementAt(k);
                if (profile.name.equals(GameCanvas.mapScreen.panel.getText())) {
                    GameCanvas.showCancelDialog(Strings.searchFoundPrefix() + " " + profile.name + " " + Strings.searchFoundSuffix());
                    Game.getInstance().request_top_page(profile.slotId);
                }
            }
        } else {
            GameCanvas.showMessage(Strings.searchNotFound());
        }
    }

    @Override
    public final void onFriendRequestResult(byte result) {
        // Created here so the mode check below cannot see a null instance.
        if (PlayerListScreen.instance == null) {
            PlayerListScreen.instance = new PlayerListScreen();
        }
        // A result of 0 means the request was sent; if the friends list (mode 2) is showing, it is
        // requested again to refresh it. A result of 2 means rejected, and any other value means
        // failed.
        if (result == 0) {
            GameCanvas.showMessage(Strings.requestSent());
            if (GameCanvas.sceneManager == PlayerListScreen.instance && PlayerListScreen.instance.mode == 2) {
                Game.getInstance().sendFriendsRequest();
                return;
            }
        } else if (result == 2) {
            GameCanvas.showMessage(Strings.requestRejected());
        } else {
            GameCanvas.showMessage(Strings.requestFailed());
        }
    }

    @Override
    public final void addNotice(Notice info) {
        // The unread counter only grows while the notice screen is not in front.
        if (GameCanvas.sceneManager != NoticeScreen.instance) {
            GameCanvas.inboxCounter.count++;
            GameCanvas.inboxCounter.refresh();
        }
        // Newest notices go to index 0, so the list reads newest first.
        NoticeScreen.instance.notices.insertElementAt(info, 0);
        // Each notice takes 40 px and the visible area is screenHeight minus 100. For example, 10
        // notices at height 320 give 400 - 220 = 180. Few notices give a negative limit.
        NoticeScreen.instance.scrollLimit = (NoticeScreen.instance.notices.size() * 40) - (GameCanvas.screenHeight - 100);
    }

    @Override
    public final void showNews(Vector items) {
        GameCanvas.clearDialog();
        if (NewsScreen.instance == null) {
            NewsScreen.instance = new NewsScreen();
        }
        NewsScreen.instance.setItems(items);
        NewsScreen.instance.onShow();
    }

    @Override
    public final void showMessage(String text) {
        // The text is appended as a line to the options screen, which is then registered to show
        // it.
        GameCanvas.optionsScreen.addLine(text);
        GameCanvas.optionsScreen.register();
    }

    @Override
    public final void showWarning(String message) {
        GameCanvas.showMessage(message);
    }

    @Override
    public final void showDialog(String message, String url) {
        // The same open task backs both the Download item and the unlabeled item; the third item
        // only closes the panel.
        PlatformOpenTask openTask = new PlatformOpenTask(url);
        GameCanvas.dialogScreen.setup(message, new MenuItem("Download", openTask), new MenuItem("", openTask), new MenuItem(Strings.laterLabel(), new ClosePanelTaskA()));
        GameCanvas.activeScreen = GameCanvas.dialogScreen;
    }

    @Override
    public final void addRecord(String message, String link, byte type) {
        // The @username placeholder is filled only when a player name is known; otherwise the link
        // is used unchanged.
        if (TerrainMidlet.player != null && TerrainMidlet.player.name != null) {
            link = Fonts.replace(link, "@username", TerrainMidlet.player.name);
        }
        PlatformLinkTask linkTask = new PlatformLinkTask(type, link);
        GameCanvas.dialogScreen.setup(message, new MenuItem("OK", linkTask), new MenuItem("", linkTask), new MenuItem(Strings.cancelLabel(), new ClosePanelTaskG()));
        GameCanvas.activeScreen = GameCanvas.dialogScreen;
    }

    @Override
    public final void showInfo(String message) {
        GameCanvas.showMessage(message);
    }

    @Override
    public final void moveSeat(int playerId, byte seat) {
        GameCanvas.clearDialog();
        RoomScene.instance.setSlot(playerId, seat);
    }

    @Override
    public final void showClanMembers(byte page, Vector players) {
        // Mode 5 list, attached over the rank detail screen rather than the current scene.
        if (PlayerListScreen.instance == null) {
            PlayerListScreen.instance = new PlayerListScreen();
        }
        GameCanvas.clearDialog();
        PlayerListScreen.instance.page = page;
        PlayerListScreen.instance.setList(5, players);
        PlayerListScreen.instance.attach(RankScreen.detailScreen);
    }

    /**
     * Only the current scene is updated. Rank items match on id and stop at the first hit. Player
     * list and room entries match on clanId, and every match gets the icon. The detail screen and
     * stats screen take the image directly, whatever imageId is.
     */
    public static void onImageLoaded(short imageId, Image image) {
        int k;
        if (GameCanvas.sceneManager == RankScreen.instance) {
            for (k = 0; k < RankScreen.instance.items.size(); ++k) {
                ItemData item;
                if ((item = (ItemData) RankScreen.instance.items.elementAt(k)).id == imageId) {
                    item.icon = image;
                    break;
                }
            }
        }
        if (GameCanvas.sceneManager == RankScreen.detailScreen) {
            RankScreen.detailScreen.selectedItem.icon = image;
        }
        if (GameCanvas.sceneManager == PlayerListScreen.instance) {
            for (k = 0; k < PlayerListScreen.instance.players.size(); ++k) {
                PlayerProfile listed;
                if ((listed = (PlayerProfile) PlayerListScreen.instance.players.elementAt(k)).clanId == imageId) {
                    listed.clanIcon = image;
                }
            }
        }
        if (GameCanvas.sceneManager == RoomScene.instance) {
            for (k = 0; k < RoomScene.instance.slots.size(); ++k) {
                PlayerProfile seated;
                if ((seated = (PlayerProfile) RoomScene.instance.slots.elementAt(k)).clanId == imageId) {
                    seated.clanIcon = image;
                }
            }
        }
        if (GameCanvas.sceneManager == StatsScreen.current) {
            StatsScreen.current.avatarImage = image;
        }
    }
}
