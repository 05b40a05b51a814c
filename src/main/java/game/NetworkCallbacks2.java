package game;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class NetworkCallbacks2 implements NetworkCallbacks {

    private static NetworkCallbacks2 instance;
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
            Clock.showMessage(Text.connectedNotice());
        }
    }

    @Override
    public final void onConnecting() {
        Clock.showCancelDialog(Text.connectingNotice());
    }

    @Override
    public final void onDisconnected() {
        Clock.showMessage(Text.disconnectedNotice());
        if (ImageSheet.instance != null) {
            ImageSheet.allItems.removeAllElements();
            ImageSheet.instance.visibleItems.removeAllElements();
        }
        ClientHub.instance.onShow();
    }

    @Override
    public final void onLoginFailed(String message) {
        Clock.showMessage(message);
    }

    @Override
    public final void onLoginSuccess() {
        if (ClientHub.rememberState == 1) {
            TerrainMidlet.player.name = ClientHub.instance.userField.getText();
            SpriteDrawer.saveString("caroun", ClientHub.instance.userField.getText());
            SpriteDrawer.saveString("caropass", ClientHub.instance.passField.getText());
        } else {
            TerrainMidlet.player.name = ClientHub.instance.userField.getText();
            SpriteDrawer.saveString("caroun", "");
            SpriteDrawer.saveString("caropass", "");
        }
        Clock.clearDialog();
        GameMenu.instance = new GameMenu();
        GameMenu.instance.onShow();
        if (!NoticeScreen.instance.notices.isEmpty()) {
            NoticeScreen.instance.attach(GameMenu.instance);
        }
    }

    @Override
    public final void onReadyChanged(int playerId, boolean ready) {
        if (playerId == TerrainMidlet.player.id) {
            Clock.clearDialog();
        }
        RoomScene room = RoomScene.instance;
        for (int k = 0; k < room.slots.size(); ++k) {
            PlayerProfile profile;
            if ((profile = (PlayerProfile) room.slots.elementAt(k)).id == playerId) {
                profile.ready = ready;
            }
        }
        if (room instanceof MainMenu) {
            ((MainMenu) room).refreshMenu();
        }
    }

    @Override
    public final void onChatMessage(String text, int playerId) {
        if (RoomScene.instance.getSelectedId()) {
            if (RoomScene.mapType != 7) {
                RoomScene.instance.showBubble(playerId, text);
            }
        } else if (GameState.instance.isActive()) {
            GameState.instance.addMessage(playerId, text);
        }
    }

    @Override
    public final void onPlayerLeft(int playerId, String reason) {
        RoomScene.instance.clearSlot(playerId);
        if (RoomScene.mapType != 7) {
            if (playerId == TerrainMidlet.player.id) {
                Clock.dialogScreen.setContent(reason, null, new MenuItem("OK", new BackTask()), null);
                Clock.activeScreen = Clock.dialogScreen;
                return;
            }
            PlayerRoster.getPlayerById(playerId).kickButton = -1;
            PlayerRoster.getPlayerById(playerId).characterNames = "";
        } else {
            if (playerId == TerrainMidlet.player.id) {
                ItemListScreen.current.onShow();
                return;
            }
            PlayerRoster.getPlayerById(playerId).kickButton = -1;
            PlayerRoster.getPlayerById(playerId).characterNames = "";
        }
    }

    @Override
    public final void onRoomList(byte mode, byte page, Vector players, String title) {
        if (PlayerListScreen.instance == null) {
            PlayerListScreen.instance = new PlayerListScreen();
        }
        Clock.clearDialog();
        PlayerListScreen.instance.title = title;
        PlayerListScreen.instance.page = page;
        PlayerListScreen.instance.setList(mode, players);
        PlayerListScreen.instance.attach(GameMenu.instance);
    }

    @Override
    public final void onSmsInfo(String message, boolean enabled, String number) {
        if (!enabled) {
            Clock.showMessage(Text.smsUnavailable());
        } else {
            TerrainMidlet.showConfirm(message, "sms://" + number, new ShowInfoAction(), new ShowHelpTask());
        }
    }

    @Override
    public final void onSmsRequest(String message, String number) {
        TerrainMidlet.showConfirm(message, "sms://" + number, new ShowDateAction(), new ShowAboutAction());
    }

    @Override
    public final void onPlayerList(Vector players) {
        if (PlayerListScreen.instance == null) {
            PlayerListScreen.instance = new PlayerListScreen();
        }
        Clock.clearDialog();
        PlayerListScreen.instance.setList(2, players);
        if (Clock.sceneManager == RoomScene.instance) {
            PlayerListScreen.instance.attach(RoomScene.instance);
        } else if (Clock.sceneManager == GameState.instance) {
            PlayerListScreen.instance.attach(GameState.instance);
        } else if (Clock.sceneManager == GameMenu.instance) {
            PlayerListScreen.instance.attach(GameMenu.instance);
        }
    }

    public static void showPlayerEntries(Vector entries) {
        if (PlayerListScreen.instance == null) {
            PlayerListScreen.instance = new PlayerListScreen();
        }
        Clock.clearDialog();
        PlayerListScreen.instance.setEntries(entries);
        if (Clock.sceneManager == RoomScene.instance) {
            PlayerListScreen.instance.attach(RoomScene.instance);
        } else if (Clock.sceneManager == GameMenu.instance) {
            PlayerListScreen.instance.attach(GameMenu.instance);
        }
    }

    @Override
    public final void onSearchResult(Vector players) {
        if (players.size() > 0) {
            for (int k = 0; k < players.size(); ++k) {
                PlayerProfile profile = (PlayerProfile) players.elementAt(k);
                if (profile.name.equals(Clock.mapScreen.searchField.getText())) {
                    Clock.showCancelDialog(Text.searchFoundPrefix() + " " + profile.name + " " + Text.searchFoundSuffix());
                    Game.getInstance().sendTarget(profile.id);
                }
            }
        } else {
            Clock.showMessage(Text.searchNotFound());
        }
    }

    @Override
    public final void onRequestResult(byte result) {
        if (PlayerListScreen.instance == null) {
            PlayerListScreen.instance = new PlayerListScreen();
        }
        if (result == 0) {
            Clock.showMessage(Text.requestSent());
            if (Clock.sceneManager == PlayerListScreen.instance && PlayerListScreen.instance.mode == 2) {
                Game.getInstance().sendJoinRequest();
                return;
            }
        } else if (result == 2) {
            Clock.showMessage(Text.requestRejected());
        } else {
            Clock.showMessage(Text.requestFailed());
        }
    }

    @Override
    public final void onNotice(Notice info) {
        if (Clock.sceneManager != NoticeScreen.instance) {
            Clock.inventory.badgeCount++;
            Clock.inventory.refresh();
        }
        NoticeScreen.instance.notices.insertElementAt(info, 0);
        NoticeScreen.instance.scrollLimit = (NoticeScreen.instance.notices.size() * 40) - (Clock.screenHeight - 100);
    }

    @Override
    public final void onItemList(Vector items) {
        Clock.clearDialog();
        if (ItemListScreen2.instance == null) {
            ItemListScreen2.instance = new ItemListScreen2();
        }
        ItemListScreen2.instance.setItems(items);
        ItemListScreen2.instance.onShow();
    }

    @Override
    public final void onOptionsText(String text) {
        Clock.optionsScreen.setText(text);
        Clock.optionsScreen.show();
    }

    @Override
    public final void onServerMessage(String message) {
        Clock.showMessage(message);
    }

    @Override
    public final void onUpdateAvailable(String message, String url) {
        PlatformOpenTask openTask = new PlatformOpenTask(url);
        Clock.dialogScreen.setContent(message, new MenuItem("Download", openTask), new MenuItem("", openTask), new MenuItem(Text.laterLabel(), new ClosePanelTaskA()));
        Clock.activeScreen = Clock.dialogScreen;
    }

    @Override
    public final void onLinkOffer(String message, String link, byte type) {
        if (TerrainMidlet.player != null && TerrainMidlet.player.name != null) {
            FontRenderer.replace(link, "@username", TerrainMidlet.player.name);
        }
        PlatformLinkTask linkTask = new PlatformLinkTask(type, link);
        Clock.dialogScreen.setContent(message, new MenuItem("OK", linkTask), new MenuItem("", linkTask), new MenuItem(Text.cancelLabel(), new ClosePanelTaskG()));
        Clock.activeScreen = Clock.dialogScreen;
    }

    @Override
    public final void onAlert(String message) {
        Clock.showMessage(message);
    }

    @Override
    public final void onSlotMoved(int playerId, byte slot) {
        Clock.clearDialog();
        RoomScene.instance.moveSlot(playerId, slot);
    }

    @Override
    public final void onGiftList(byte page, Vector players) {
        if (PlayerListScreen.instance == null) {
            PlayerListScreen.instance = new PlayerListScreen();
        }
        Clock.clearDialog();
        PlayerListScreen.instance.page = page;
        PlayerListScreen.instance.setList(5, players);
        PlayerListScreen.instance.attach(ShopScreen.detailScreen);
    }

    public static void onImageLoaded(short imageId, Image image) {
        int k;
        if (Clock.sceneManager == ShopScreen.listScreen) {
            for (k = 0; k < ShopScreen.listScreen.items.size(); ++k) {
                ItemData item;
                if ((item = (ItemData) ShopScreen.listScreen.items.elementAt(k)).id == imageId) {
                    item.icon = image;
                    break;
                }
            }
        }
        if (Clock.sceneManager == ShopScreen.detailScreen) {
            ShopScreen.detailScreen.selectedItem.icon = image;
        }
        if (Clock.sceneManager == PlayerListScreen.instance) {
            for (k = 0; k < PlayerListScreen.instance.players.size(); ++k) {
                PlayerProfile listed;
                if ((listed = (PlayerProfile) PlayerListScreen.instance.players.elementAt(k)).avatarId == imageId) {
                    listed.avatar = image;
                }
            }
        }
        if (Clock.sceneManager == RoomScene.instance) {
            for (k = 0; k < RoomScene.instance.slots.size(); ++k) {
                PlayerProfile seated;
                if ((seated = (PlayerProfile) RoomScene.instance.slots.elementAt(k)).avatarId == imageId) {
                    seated.avatar = image;
                }
            }
        }
        if (Clock.sceneManager == StatsScreen.current) {
            StatsScreen.current.avatarImage = image;
        }
    }
}
