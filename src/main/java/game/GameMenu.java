/*
 * Runs the lobby menu as a sliding panel with three list levels: the main entries, the items under
 * the entry chosen (menuId INFO_MENU) and a third list of game modes or map pages (menuId
 * MAP_MENU). Keys or taps move the cursor, and confirming only starts the closing animation in
 * update. When the panel has shrunk, update acts on menuId, subMenuId and cursor: it either opens
 * another list through selectMenu and reopens the panel, or sends a request and keeps the list
 * hidden. setupMenuItems has to fill the static label tables before construction, because
 * selectMenu sizes the rows from them. paint follows the clip height animated by update and the
 * scroll offset eased by updateScroll.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenu extends BaseScreen {

	private static final int MAIN_MENU = 0;
	private static final int INFO_MENU = 1;
	private static final int MAP_MENU = 2;
	/**
	 * These two are row indices into menuItems for the third-level lists, not values of menuId.
	 */
	private static final int MODE_SUBMENU = 6;
	private static final int MAP_SUBMENU = 7;

	public static String titleText;
	public static String subtitleText;
	public static String footerText;
	/**
	 * Positions of entries in menuLabels, set by setupMenuItems; the account and social positions
	 * also index their submenu rows in menuItems. In layout 0 updateEntry is not assigned, and
	 * while it holds its default 0 the earlier selected == 0 test in update claims that row first.
	 */
	private static byte socialEntry;
	private static byte settingsEntry;
	private static byte accountEntry;
	public static byte updateEntry;

	public static boolean exiting;
	public static String[] menuLabels;
	private static byte quickPlayEntry;
	private static byte resumeEntry;
	/**
	 * One x position per row, all at the screen centre; its length is the row count that cursor
	 * wrapping, scroll limits, tapping and paint all use.
	 */
	private static int[] itemPositions;

	public static GameMenu instance;

	/**
	 * Panel x passed to drawPanel; updateLayout sets it to listTop minus 25.
	 */
	private int listX;

	/**
	 * Height of the visible list clip, grown and shrunk by the animation in update; clampScroll
	 * also uses half of it to centre the cursor row.
	 */
	private int clipHeight;

	/**
	 * Panel height passed to drawPanel, animated between 38 and maxScroll.
	 */
	private int scrollY;

	private int itemHeight;

	private int listTop;
	private int visibleCount;
	/**
	 * Shared marquee state for main labels too wide to fit; paint advances its offset and flips
	 * its direction.
	 */
	private ScrollState scrollAnim;
	private int cursor = 0;
	private boolean opening;
	/**
	 * Set by close: true runs the cursor's entry once the panel has closed, false goes up one
	 * level instead.
	 */
	private boolean selectConfirm;


	/**
	 * targetScroll is where the list should be, scrollOffset is where it is drawn, and
	 * scrollVelocity carries the sub-pixel remainder between easing steps in updateScroll.
	 */
	private int targetScroll;
	private int scrollOffset;
	private int scrollVelocity;
	private int scrollDelta;
	/**
	 * Full panel height when open, worked out by updateLayout.
	 */
	private int maxScroll;
	private int clipWidth;

	private int dragStartScroll = 0;
	private boolean dragging = false;

	/**
	 * Largest targetScroll a drag may reach; negative when all rows fit, and then the drag clamp
	 * in handleInput ends at 0.
	 */
	private int maxScrollOffset;

	public GameMenu() {
		this.scrollAnim = new ScrollState(0, 1);
		this.opening = false;
		this.closing = false;

		// selectMenu sizes the rows from menuLabels, so setupMenuItems must have run. itemHeight
		// and listTop are still 0 here, so the scroll limits worked out now are redone by onShow.
		menuId = MAIN_MENU;
		subMenuId = 0;
		selectMenu(menuId, subMenuId);

		final RefreshTask refreshTask = new RefreshTask(this);
		actionMenu = new MenuItem(Strings.selectCommandText(), new ResetFlagTask(this));
		backCommand = new MenuItem(Strings.exitText(), new OpenShopAction(this));
		leftCommand = new MenuItem(Strings.refreshCommandText(), refreshTask);
		centerCommand = new MenuItem("", refreshTask);
		// The right soft command starts as exit; selectMenu swaps it between backCommand on the
		// main list and actionMenu in submenus.
		rightCommand = backCommand;

		final PlayerProfile player = TerrainMidlet.player;
		player.buildCurrentTable();
		// The best table is built only for VIP sets, because paint draws bestTable rather than
		// currentTable in that case.
		if (TerrainMidlet.vipSets[player.setIndex]) {
			player.buildBestTable();
		}
		ready = true;
		// Touch screens get taller rows, and that changes every position, tap and scroll limit.
		this.itemHeight = GameCanvas.hasPointerEvents ? 32 : 20;
		this.effects = new IconRegistry();
	}

	/**
	 * Layout 1 puts an empty label at index 2 for updateEntry and moves each later entry down one
	 * place. For example, socialEntry is 4 in layout 0 and 5 in layout 1, so the social rows go in
	 * menuItems[4] or menuItems[5].
	 */
	public static void setupMenuItems(final int mode) {
		if (mode == 0) {
			GameMenu.accountEntry = 1;
			GameMenu.quickPlayEntry = 2;
			GameMenu.resumeEntry = 3;
			GameMenu.socialEntry = 4;
			GameMenu.settingsEntry = 5;
			GameMenu.menuLabels = new String[] { Strings.battleMenuText(), Strings.shopMenuText(), Strings.eventsText(), Strings.squadText(), Strings.socialMenuText(), Strings.settingsText() };
		}
		if (mode == 1) {
			GameMenu.accountEntry = 1;
			GameMenu.updateEntry = 2;
			GameMenu.quickPlayEntry = 3;
			GameMenu.resumeEntry = 4;
			GameMenu.socialEntry = 5;
			GameMenu.settingsEntry = 6;
			GameMenu.menuLabels = new String[] { Strings.battleMenuText(), Strings.shopMenuText(), "", Strings.eventsText(), Strings.squadText(), Strings.socialMenuText(), Strings.settingsText() };
		}
		// Row 0 is the battle submenu, because the battle entry is index 0 in both layouts.
		GameMenu.menuItems[0] = new String[] { Strings.quickPlayText(), Strings.roomsText(), Strings.characterText(), Strings.upgradePointsText(), Strings.imagesText(), Strings.practiceText(), Strings.wheelText() };
		GameMenu.menuItems[GameMenu.socialEntry] = new String[] { Strings.rankingText(), Strings.friendsText(), Strings.squadsText(), Strings.missionText(), "BẢN THÂN", Strings.infoText(), Strings.changePasswordText() };
		// In layout 1 settingsEntry is also 6, but the settings entry opens its own screen and
		// never reads a menuItems row, so the mode list can use row 6.
		GameMenu.menuItems[MODE_SUBMENU] = new String[] { Strings.allModesText(), Strings.freeModeText(), "1 VS 1", "2 VS 2", "3 VS 3", "4 VS 4", Strings.customModeText() };
		GameMenu.menuItems[GameMenu.accountEntry] = new String[] { Strings.itemsText(), Strings.requestListText(), Strings.slotUpdateText(), Strings.conditionalText() };
	}

	@Override
	public final void onShow() {
		LoginScreen.verbose = true;
		this.returnToMenu = false;
		// updateLayout must come first, because resetScroll uses the listTop it sets.
		this.updateLayout();
		this.resetScroll();
		super.onShow();
	}

	/**
	 * For MAP_MENU the cursor, the right command and subMenuId are left unchanged. The kept
	 * subMenuId (0 for battle, socialEntry for social) is what paint and update later use to tell
	 * the mode list from the map list.
	 */
	private void selectMenu(final int menu, final int subMenu) {
		if (menu == MAIN_MENU) {
			GameMenu.itemPositions = new int[GameMenu.menuLabels.length];
		}
		else if (menu == INFO_MENU) {
			GameMenu.itemPositions = new int[GameMenu.menuItems[subMenu].length];
		} else if (menu == MAP_MENU) {
			GameMenu.itemPositions = new int[GameMenu.menuItems[subMenu].length];
		}

		GameMenu.menuId = menu;
		for (int i = 0; i < GameMenu.itemPositions.length; ++i) {
			GameMenu.itemPositions[i] = GameCanvas.screenWidth >> 1;
		}
		if (menu == MAIN_MENU) {
			// Going back to the main list puts the cursor on the entry whose submenu was open,
			// because subMenu carries that entry's index.
			this.clampScroll(this.cursor = subMenu, GameMenu.itemPositions.length);
			this.rightCommand = this.backCommand;
		} else if (menu == INFO_MENU) {
			GameMenu.subMenuId = subMenu;
			// With the cursor at 0 the target works out to at most 0 and is clamped to 0, so
			// entering a submenu scrolls back to the top.
			this.clampScroll(this.cursor = 0, GameMenu.itemPositions.length + 2);
			this.rightCommand = this.actionMenu;
		}
		final byte touchPad = (byte) (GameCanvas.hasPointerEvents ? 5 : 0);
		// Bottom of the last row minus the usable height (screen minus command bar minus 30, and 5
		// more on touch): how far a drag may scroll before the last row is fully shown.
		this.maxScrollOffset = this.listTop + GameMenu.itemPositions.length * this.itemHeight - (GameCanvas.screenHeight - BaseScreen.commandBarHeight - 30 - touchPad);
	}

	public final void resetScroll() {
		this.returnToMenu = false;
		this.opening = true;
		// The opening animation in update grows the panel from this height.
		this.scrollY = 50;
		final byte touchPad = (byte) (GameCanvas.hasPointerEvents ? 5 : 0);
		this.maxScrollOffset = this.listTop + GameMenu.itemPositions.length * this.itemHeight - (GameCanvas.screenHeight - BaseScreen.commandBarHeight - 30 - touchPad);
	}

	private void updateLayout() {
		// Without touch the list starts just above mid-screen: a 320-pixel screen gives listTop
		// 150 and listX 125.
		this.listTop = GameCanvas.hasPointerEvents ? 80 : (GameCanvas.screenHeight >> 1) - 10;
		this.listX = this.listTop - 25;
		// Rows that fit below the centre line. If centerY is 160 and itemHeight is 20, that gives
		// 7 rows, and the cap below then lowers it to the row count.
		this.visibleCount = (GameCanvas.centerY - 20) / this.itemHeight;
		if (GameCanvas.hasPointerEvents) {
			this.visibleCount = (GameCanvas.screenHeight - BaseScreen.commandBarHeight - this.listTop - 10) / this.itemHeight;
		}
		if (this.visibleCount >= GameMenu.itemPositions.length) {
			this.visibleCount = GameMenu.itemPositions.length;
		}
		// Panel height is the visible rows plus 35, capped at 154 without touch. For example, 7
		// rows of 20 give 175, which is cut to 154.
		if ((this.maxScroll = (this.visibleCount * this.itemHeight + 35)) > (GameCanvas.hasPointerEvents ? (GameCanvas.screenHeight - BaseScreen.commandBarHeight + 15 - this.listTop) : 154)) {
			this.maxScroll = (GameCanvas.hasPointerEvents ? (GameCanvas.screenHeight - BaseScreen.commandBarHeight + 15 - this.listTop) : 154);
		}
	}

	public final void close(final boolean b) {
		this.returnToMenu = false;
		this.closing = true;
		this.selectConfirm = b;
	}

	@Override
	public final void update() {
		Camera.scroll += 3;
		GameState.effects.update();
		this.updateScroll();
		CloudLayer.update();
		this.effects.update();
		if (this.opening) {
			// The opening animation caps visibleCount at 6, and it stays capped until updateLayout
			// runs again.
			if (this.visibleCount > 6) {
				this.visibleCount = 6;
			}
			final int n = this.visibleCount * this.itemHeight;
			// The panel grows by a quarter of maxScroll per tick, with the clip 30 pixels behind.
			// With maxScroll 154 it goes 50, 88, 126, then 164, which is cut to 154, so opening
			// ends on the third tick.
			this.scrollY += this.maxScroll / 4;
			this.clipHeight = this.scrollY - 30;
			if (this.clipHeight > n) {
				this.clipHeight = n;
			}
			if (this.scrollY > this.maxScroll) {
				this.scrollY = this.maxScroll;
				this.clipHeight = n;
				this.opening = false;
			}
		}
		if (this.closing) {
			// Shrinking from 154 goes 116, 78, 40, then 2, which is raised to 38 and ends the
			// animation on the fourth tick. The clip is hidden once it drops below 40.
			this.scrollY -= this.maxScroll / 4;
			this.clipHeight = this.scrollY - 30;
			if (this.clipHeight < 40) {
				this.clipHeight = 0;
			}
			if (this.scrollY < 38) {
				this.scrollY = 38;
				this.clipHeight = 0;
				if (this.selectConfirm) {
					final StringBuffer trace = new StringBuffer("[hq] currMenu= ").append(GameMenu.menuId).append(" select= ");
					int selected = this.cursor;
					trace.append(selected);
					if (GameMenu.menuId == MAIN_MENU) {
						// The battle, account and social entries open submenus. The others set
						// returnToMenu, so the panel stays hidden while a server reply or another
						// screen takes over.
						if (selected == 0) {
							this.returnToMenu = false;
							this.selectMenu(INFO_MENU, selected);
						} else if (selected == GameMenu.accountEntry) {
							this.returnToMenu = false;
							this.selectMenu(INFO_MENU, selected);
						} else if (selected == GameMenu.quickPlayEntry) {
							this.returnToMenu = true;
							Game.getInstance().request_league((byte) 0, "");
							GameCanvas.showCancelDialog(Strings.waitText());
						} else if (selected == GameMenu.updateEntry) {
							LoadingScreen.instance.onShow();
						} else if (selected == GameMenu.resumeEntry) {
							this.returnToMenu = true;
							final PlayerProfile player = TerrainMidlet.player;
							// Only a player with a positive clanId is sent on; anyone else gets
							// the no-slot message.
							if (player.clanId > 0) {
								Game.getInstance().send_client_portal(player.clanId);
								RoomState.rejoining = true;
							} else {
								GameCanvas.showMessage(Strings.noSlotText());
							}
						} else if (selected == GameMenu.socialEntry) {
							this.selectMenu(INFO_MENU, selected);
						} else if (selected == GameMenu.settingsEntry) {
							this.returnToMenu = true;
							if (SettingsScreen.instance == null) {
								SettingsScreen.instance = new SettingsScreen();
							}
							SettingsScreen.instance.onShow();
						}
					}
					else if (GameMenu.menuId == INFO_MENU) {
						if (GameMenu.subMenuId == 0) {
							this.returnToMenu = true;
							// returnToMenu defaults to true for this submenu; only case 0, which
							// opens the mode list, clears it so the panel reopens.
							switch (this.cursor) {
								case 0: {
									this.returnToMenu = false;
									// subMenuId stays 0, so paint and the MAP_MENU dispatch treat
									// this third-level list as the game modes.
									this.selectMenu(MAP_MENU, MODE_SUBMENU);
									break;
								}
								case 1: {
									Game.getInstance().sendRoomListRequest();
									GameCanvas.showCancelDialog(Strings.waitText());
									break;
								}
								case 2: {
									StatScreen.instance.attach(this);
									break;
								}
								case 3: {
									this.returnToMenu = true;
									GameMenu.exiting = true;
									Game.getInstance().request_room_list();
									GameCanvas.showMessage(Strings.waitText());
									break;
								}
								case 4: {
									this.returnToMenu = true;
									EquipMenu.instance.reload();
									EquipMenu.instance.attach(this);
									break;
								}
								case 5: {
									GameState.isReplay = true;
									GameMenu.loadingFlag = true;
									Game.getInstance().sendLeave();
									GameCanvas.showMessage(Strings.waitText());
									break;
								}
								case 6: {
									if (WheelScreen.instance == null) {
										WheelScreen.instance = new WheelScreen();
									}
									WheelScreen.instance.attach(GameMenu.instance);
									break;
								}
							}
						}
						else if (GameMenu.subMenuId == GameMenu.socialEntry){
							this.returnToMenu = true;
							switch (this.cursor) {
								case 0: {
									this.returnToMenu = false;
									// subMenuId stays socialEntry, which makes the third-level
									// list the map pages.
									this.selectMenu(MAP_MENU, MAP_SUBMENU);
									break;
								}
								case 1: {
									Game.getInstance().sendFriendsRequest();
									GameCanvas.showCancelDialog(Strings.waitText());
									break;
								}
								case 2: {
									RoomState.rejoining = false;
									GameCanvas.showMessage(Strings.waitText());
									Game.getInstance().send_start_game((byte) 0);
									break;
								}
								case 3: {
									if (MissionScreen.instance == null) {
										MissionScreen.instance = new MissionScreen();
									}
									Game.getInstance().send_comming_message((byte) 0, (byte) (-1));
									GameCanvas.showMessage(Strings.waitText());
									break;
								}
								case 4: {
									Game.getInstance().request_force_clear_points(TerrainMidlet.player.slotId);
									GameCanvas.showMessage(Strings.waitText());
									break;
								}
								case 5: {
									NoticeScreen.instance.attach(this);
									break;
								}
								case 6: {
									final String[] list = new String[3];
									// The three prompts and an empty array for the answers both go
									// to EditNameAction; only the first prompt is shown at first.
									final String[] labels = new String[3];
									labels[0] = Strings.oldPasswordLabel();
									labels[1] = Strings.newPasswordLabel();
									labels[2] = Strings.confirmNewPasswordLabel();
									GameCanvas.mapScreen.show(labels[0], new EditNameAction(this, list, labels), new CancelPasswordChangeAction(this), 2);
									GameCanvas.activeScreen = GameCanvas.mapScreen;
									break;
								}
							}
						}
						else if (GameMenu.menuId == GameMenu.accountEntry) {
							this.returnToMenu = true;
							switch (this.cursor) {
								case 0: {
									this.returnToMenu = true;
									if (TradeScreen.instance == null) {
										TradeScreen.instance = new TradeScreen();
									}
									TradeScreen.resetQuantities();
									TradeScreen.instance.attach(this);
									break;
								}
								case 1: {
									this.returnToMenu = true;
									Game.getInstance().request_list();
									GameCanvas.showMessage(Strings.waitText());
									break;
								}
								case 2: {
									this.returnToMenu = true;
									Game.getInstance().request_submit_party((byte) 0, (byte) (-1), (short) (-1), (byte) (-1));
									GameCanvas.showMessage(Strings.waitText());
									break;
								}
								case 3: {
									this.returnToMenu = true;
									Game.getInstance().send_request_party((byte) 0, (byte) (-1), (byte) (-1));
									GameCanvas.showMessage(Strings.waitText());
									break;
								}
							}
						}
					}
					else if (GameMenu.menuId == MAP_MENU) {
						this.returnToMenu = true;
						if (GameMenu.subMenuId == 0) {
							// Row 0 of the mode list sends -1 and each later row sends its index
							// minus one. For example, cursor 3 ("2 VS 2") sends 2.
							byte b = (byte) (selected - 1);
							Game.getInstance().request_quick_play(b);
							GameCanvas.showCancelDialog(Strings.waitText());
						}
						else if (GameMenu.subMenuId == GameMenu.socialEntry) {
							Game.getInstance().send_request_registry_page((byte) selected, 0);
						}
					}
					// The row count may have changed, so the layout is recomputed before the panel
					// reopens.
					this.updateLayout();
				}
				else {
					// Back goes up one level: MAP to INFO with the same submenu, INFO to MAIN with
					// that submenu's entry highlighted, and MAIN stays MAIN.
					int parentMenu = GameMenu.menuId - 1;
					if (parentMenu < 0) {
						parentMenu = 0;
					}
					this.selectMenu(parentMenu, GameMenu.subMenuId);
					this.updateLayout();
				}
				this.closing = false;
				// The panel reopens unless another screen or a pending reply has taken over.
				if (!this.returnToMenu) {
					this.opening = true;
				}
			}
		}
	}

	/**
	 * Back closes with confirmation, so the entry under the cursor is acted on rather than the
	 * menu going up a level.
	 */
	protected final void onBack() {
		this.close(true);
	}

	/**
	 * Icon effects updated every tick and drawn over the player's weapon in paint.
	 */
	public IconRegistry effects;

	public static boolean loadingFlag = false;

	/**
	 * Builds a local two-slot match: the player and "Enemy" both use the current player's set with
	 * the five given equips. It then starts GameState with the given positions and hp, marks it as
	 * a replay and hands control to player 0.
	 */
	public static void startBattle(final byte duration, final short[] startX, final short[] startY, final int[] hp, final short[] equips) {
		RoomScene.instance.slots.removeAllElements();
		final PlayerProfile player = new PlayerProfile();
		player.name = "";
		player.setIndex = TerrainMidlet.player.setIndex;
		player.level = 1;
		player.updateRank();
		for (int i = 0; i < 5; ++i) {
			player.equips[player.setIndex][i] = equips[i];
		}
		player.buildCurrentTable();
		RoomScene.instance.slots.addElement(player);
		final PlayerProfile enemy = new PlayerProfile();
		enemy.name = "Enemy";
		enemy.setIndex = TerrainMidlet.player.setIndex;
		enemy.level = 1;
		enemy.updateRank();
		for (int j = 0; j < 5; ++j) {
			enemy.equips[enemy.setIndex][j] = equips[j];
		}
		enemy.buildCurrentTable();
		RoomScene.instance.slots.addElement(enemy);
		if (GameState.instance == null) {
			GameState.instance = new GameState();
		}
		GameState.instance.startMatch(duration, startX, startY, hp, 0);
		GameState.instance.onShow();
		GameState.isReplay = true;
		GameState.camera.focusPlayer(0);
		PlayerRoster.setNextPlayer((byte) 0);
		PlayerRoster.players[0].isTracking = false;
		PlayerRoster.players[0].itemSlots = RoomScene.createZeroSlots();
		GameState.menuStep = 0;
		// hp is set to 70 after startMatch has run.
		PlayerRoster.players[0].hp = 70;
		GameState.localPlayerIndex = 0;
	}

	public final void openProfile() {
		if (PartyItemScreen.instance == null) {
			PartyItemScreen.instance = new PartyItemScreen();
		}
		PartyItemScreen.instance.attach(this);
	}

	@Override
	public final void updateScroll() {
		if (this.scrollOffset != this.targetScroll) {
			this.scrollDelta = this.targetScroll - this.scrollOffset << 2;
			this.scrollVelocity += this.scrollDelta;
			this.scrollOffset += this.scrollVelocity >> 4;
			this.scrollVelocity &= 0xF;
		}
	}

	@Override
	public final void paint(final Graphics graphics) {
		Backdrop.drawBackground(graphics);
		Backdrop.drawScenery(graphics);
		CloudLayer.paint(graphics);
		super.paint(graphics);
		// The panel and list are drawn only while no other screen or request has taken over.
		if (!this.returnToMenu) {
			BaseScreen.drawPanel(graphics, this.listX, 3, this.scrollY, null);
			Fonts.smallFont.drawString(graphics, TerrainMidlet.clientVersion, GameCanvas.screenWidth - 2, 2, 1);
			if (GameMenu.menuId == INFO_MENU || GameMenu.menuId == MAP_MENU) {
				int y = 0;
				int hw;
				if (!GameCanvas.hasPointerEvents) {
					y = GameCanvas.screenHeight / 2 - 80;
					hw = GameCanvas.screenWidth >> 1;
				} else {
					hw = GameCanvas.screenWidth >> 1;
					y = 10;
				}
				// The player card (rank, weapon, name, best level, level, gold and gems) needs a
				// screen at least 200 wide. It shows in the battle submenu and in its mode list,
				// since both keep subMenuId 0.
				if (GameMenu.subMenuId == 0 && GameCanvas.screenWidth >= 200) {
					RoomScene.drawTile(graphics, TerrainMidlet.player.rank, hw - 60, y + 5, 17);
					final PlayerProfile player = TerrainMidlet.player;
					final ItemSlots image = TerrainMidlet.vipSets[player.setIndex] ? player.bestTable : player.currentTable;
					// The weapon alternates frames 4 and 5, showing frame 4 for three of every
					// five frames.
					Gunner.drawWeapon(graphics, player.setIndex, (GameCanvas.frameCounter % 5 <= 2) ? 4 : 5, hw - 60, y + 40, 0, image);
					this.effects.draw(graphics, hw - 60, y + 40, 0);
					final int textX = hw - 30;
					Fonts.infoFont.drawString(graphics, Strings.nameLabel() + ": " + TerrainMidlet.player.name, textX - 10, y - 20, 0);
					final Image star = BaseScreen.starImage;
					graphics.drawImage(star, textX - 10, y - 2, 0);
					Fonts.infoFont.drawString(graphics, String.valueOf(player.bestLevel), textX + 10, y, 0);
					Fonts.infoFont.drawString(graphics, "Level: " + TerrainMidlet.player.level, textX - 10, y + 14, 0);
					Fonts.infoFont.drawString(graphics, GameUtil.formatThousands(TerrainMidlet.player.gold) + " " + Strings.coinsUnit() + " - " + GameUtil.formatThousands(TerrainMidlet.player.gems) + " " + Strings.gemsUnit(), textX - 10, y + 28, 0);
				}
				if (!GameCanvas.hasPointerEvents) {
					// On key devices the heading is the label of the main entry whose submenu is
					// open.
					Fonts.menuFont.drawString(graphics, GameMenu.menuLabels[GameMenu.subMenuId], GameCanvas.screenWidth >> 1, 5, 2);
				}
			}
			// The list is a 152-pixel column centred on screen with a 5-pixel inset each side.
			// Translating by -scrollOffset lets rows be drawn at unscrolled positions.
			this.clipWidth = 152;
			final int clipX = GameCanvas.screenWidth / 2 - this.clipWidth / 2;
			graphics.setClip(clipX + 5, this.listTop, this.clipWidth - 10, this.clipHeight);
			graphics.translate(0, -this.scrollOffset);
			final byte touchPad = (byte) (GameCanvas.hasPointerEvents ? 5 : 0);
			if (!this.closing) {
				graphics.setColor(3374591);
				// The cursor bar is 22 tall and hidden during closing. The arrow image is drawn at
				// its left edge, and a region of the same image at its right edge.
				graphics.fillRect(clipX, this.listTop + this.cursor * this.itemHeight + touchPad, this.clipWidth, 22);
				final int arrowY = this.listTop + this.cursor * this.itemHeight + touchPad;
				graphics.drawImage(GameState.arrowMenuImage, clipX, arrowY, 0);
				GameUtil.drawImageRegion(graphics, GameState.arrowMenuImage, 0, 0, 14, 21, 3, clipX + this.clipWidth, arrowY, 24);
			}
			for (int i = 0; i < GameMenu.itemPositions.length; ++i) {
				if (GameMenu.menuId == MAIN_MENU) {
					final String s = GameMenu.menuLabels[i];
					final int width = Fonts.measureFont.stringWidth(s);
					// labels wider than the list scroll back and forth
					if (width > 85) {
						// Every over-wide label moves the one shared offset by a pixel per frame.
						// It bounces between just past -overflow and just past 5: a label 100 wide
						// has overflow 15 and moves between -16 and 6.
						final int overflow = width - 85;
						final ScrollState scrollAnim = this.scrollAnim;
						scrollAnim.offset += scrollAnim.direction;
						if (scrollAnim.direction == -1 && Math.abs(scrollAnim.offset) > overflow) {
							scrollAnim.direction = -scrollAnim.direction;
						}
						if (scrollAnim.direction == 1 && scrollAnim.offset > 5) {
							scrollAnim.direction = -scrollAnim.direction;
						}
					}
					final int offset = this.scrollAnim.offset;
					// Labels that fit are centred on their row position; over-wide ones are
					// left-aligned at the clip edge, shifted by the marquee offset.
					Fonts.menuFont.drawString(graphics, GameMenu.menuLabels[i], (width <= 85) ? GameMenu.itemPositions[i] : (clipX + 8 + offset), this.listTop + i * this.itemHeight + touchPad, (width <= 85) ? 2 : 0);
				}
				else if (GameMenu.menuId == INFO_MENU) {
					Fonts.menuFont.drawString(graphics, GameMenu.menuItems[GameMenu.subMenuId][i], GameMenu.itemPositions[i], this.listTop + i * this.itemHeight + touchPad, 2);
				}
				else if (GameMenu.menuId == MAP_MENU) {
					if (GameMenu.subMenuId == 0) {
						Fonts.menuFont.drawString(graphics, GameMenu.menuItems[MODE_SUBMENU][i], GameMenu.itemPositions[i], this.listTop + i * this.itemHeight + touchPad, 2);
					}
					if (GameMenu.subMenuId == GameMenu.socialEntry) {
						Fonts.menuFont.drawString(graphics, GameMenu.menuItems[MAP_SUBMENU][i], GameMenu.itemPositions[i], this.listTop + i * this.itemHeight + touchPad, 2);
					}
				}
			}
			if (GameCanvas.inboxCounter.count != 0) {
				BaseScreen.drawAlert(graphics);
			}
		}
	}

	@Override
	public final void handleInput() {
		// All input is ignored while the panel is opening or closing.
		if (!this.opening && !this.closing) {
			boolean moved = false;
			if (GameCanvas.keyDownFlags[2]) {
				GameCanvas.keyDownFlags[2] = false;
				moved = true;
				// Up from row 0 wraps to the last row, and down from the last row wraps to row 0.
				this.cursor = ((this.cursor - 1 >= 0) ? (this.cursor - 1) : (GameMenu.itemPositions.length - 1));
			}
			else if (GameCanvas.keyDownFlags[8]) {
				moved = true;
				GameCanvas.keyDownFlags[8] = false;
				this.cursor = ((this.cursor + 1 <= GameMenu.itemPositions.length - 1) ? (this.cursor + 1) : 0);
			}
			if (GameCanvas.pointerDown) {
				if (!this.dragging) {
					this.dragStartScroll = this.scrollOffset;
					this.dragging = true;
				}
				// Dragging scrolls by the distance the pointer moved since the press, so pulling
				// up 30 pixels scrolls 30 down. The result is clamped with the lower bound last.
				this.targetScroll = this.dragStartScroll + (GameCanvas.pointerPressY - GameCanvas.pointerY);
				if (this.targetScroll > this.maxScrollOffset) {
					this.targetScroll = this.maxScrollOffset;
				}
				if (this.targetScroll < 0) {
					this.targetScroll = 0;
				}
			}
			if (GameCanvas.pointerTapped) {
				this.dragging = false;
				if (Math.abs(GameCanvas.pointerPressY - GameCanvas.pointerY) < 10 && GameCanvas.pointerInRect(0, this.listTop, GameCanvas.screenWidth, this.visibleCount * this.itemHeight)) {
					// Row under the pointer, counting the scroll. For example, listTop 80,
					// itemHeight 32, scrollOffset 40 and a tap at y 150 give (150 - 80 + 40) / 32
					// = row 3.
					int cursor = (GameCanvas.pointerY - this.listTop + this.scrollOffset) / this.itemHeight;
					if (cursor < 0) {
						cursor = 0;
					}
					if (cursor > GameMenu.itemPositions.length - 1) {
						cursor = GameMenu.itemPositions.length - 1;
					}
					// A first tap moves the cursor; a second tap on the same row confirms it.
					if (this.cursor != cursor) {
						this.cursor = cursor;
					}
					else {
						this.close(true);
					}
				}
			}
			// Only key moves bring the cursor into view; taps and drags leave the scroll where it
			// is.
			if (moved) {
				this.clampScroll(this.cursor, GameMenu.itemPositions.length);
			}
			super.handleInput();
			BaseScreen.endFrame();
		}
	}

	private void clampScroll(final int index, final int count) {
		// Puts the row at the middle of the clip, clamped so the scroll never passes the last full
		// page or goes above 0. For example, with row height 20, clip 120, 6 visible rows of 7 and
		// index 5: 100 - 60 = 40, cut to 140 - 120 = 20.
		this.targetScroll = index * this.itemHeight - this.clipHeight / 2;
		if (GameCanvas.hasPointerEvents && index != 0) {
			this.targetScroll += 10;
		}
		int viewHeight;
		if (this.targetScroll > count * this.itemHeight - (viewHeight = this.visibleCount * this.itemHeight)) {
			this.targetScroll = count * this.itemHeight - viewHeight;
		}
		if (this.targetScroll < 0) {
			this.targetScroll = 0;
		}
	}

	/**
	 * Eight label rows: 0 battle, accountEntry, socialEntry, MODE_SUBMENU and MAP_SUBMENU. These
	 * and the two ids below are static, so they are shared by every instance.
	 */
	public static String[][] menuItems = new String[8][];
	private static int menuId;
	private static int subMenuId;
	private MenuItem actionMenu;
	private MenuItem backCommand;
	private boolean closing;
}
