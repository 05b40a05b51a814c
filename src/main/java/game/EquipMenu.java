/*
 * Runs the equipment screen. reload builds visibleItems from the shared allItems for the current
 * character, snapshots the equipped slots and fills in the stats. handleInput turns keys and pointer
 * taps into a selection; each selection change calls updateDetail, which recomputes the per-stat
 * deltas and the grid scroll target. update eases the scroll position toward that target every
 * frame. tryEquip writes the selected item into player.currentTable.slots and refreshes the slot
 * icons and totals, and restoreSaved copies the snapshot back. paint draws the slots, the
 * character preview, the scrolling item grid, the text bars and the stat table from this shared
 * state.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Uses the panel geometry fields index and offsetX and the soft-key fields centerCommand, leftCommand
 * and rightCommand, which it inherits rather than declares.
 */
public final class EquipMenu extends SlidePanel {
  /**
   * Shared detail dialog; stashSelected fills it with the selected equipment item and makes it the
   * active screen.
   */
  public static ItemInfoDialog infoDialog = new ItemInfoDialog();
  /**
   * Cached visibleItems.size(), refreshed only in update(); handleInput uses it for wrap-around and
   * row limits.
   */
  private int itemCount;
  /**
   * Index into visibleItems; attach and handleInput clamp it into 0..size-1, and it becomes -1 when
   * the list is empty.
   */
  private int selectedIndex;
  /**
   * Screen x of the five equipment slot boxes indexed by slot number, set in the constructor from
   * panelWidth.
   */
  private int[] slotX;
  private int[] slotY;

  /**
   * Maps slot position to gemType; with this identity table, slot s holds gemType s.
   */
  private byte[] slotTypes = {0, 1, 2, 3, 4};
  /**
   * Item id chosen for each slot during this session; reload resets every entry to -1.
   */
  int[] equippedIds = new int[5];
  /**
   * Shared by every instance; holds equipment entries (inBag false) and material entries (inBag
   * true) together.
   */
  public static Vector allItems = new Vector();
  /**
   * Grid contents; after reload, savedItems refers to this same Vector object.
   */
  public Vector visibleItems = new Vector();
  public static Image[] icons;
  private int cellSize;
  private int columns;
  private int columnOffset;
  private MenuItem firstButton;
  private MenuItem menuButton;
  /**
   * Item id found in each slot by snapshotEquips, or -1 for an empty slot.
   */
  public short[] equippedSlots = new short[5];
  /**
   * Snapshot pair used by restoreSaved; savedEquips holds deep copies of the slot items.
   */
  private Vector savedItems = new Vector();
  private Item2[] savedEquips = new Item2[5];
  private int panelWidth = GameCanvas.screenWidth;
  /**
   * Static, so the scroll state is shared across instances: scrollPos is the grid's pixel offset,
   * scrollTarget is where it eases to, and scrollVel keeps the 1/16-pixel remainder between
   * frames.
   */
  private static int scrollTarget;
  private static int scrollPos;
  private static int scrollVel;
  private static int scrollTmp;
  /**
   * Number of grid rows, rounded up in update().
   */
  private int pageCount;
  /**
   * Slot whose box paint outlines; paint sets it from the selected item's gemType while drawing
   * the grid.
   */
  private int selectedSlot;
  /**
   * Five totals from recomputeStats, drawn by drawLevelInfo.
   */
  private int[] statValues = new int[5];
  private int nameOffset = -1;
  private String selectedName = "";
  private int descX;
  /**
   * Oscillators that slide text wider than the bar back and forth; see animateShake.
   */
  private ScrollState titleShake = new ScrollState(0, 1);
  private ScrollState nameShake = new ScrollState(0, 1);
  /**
   * What each slot box draws, filled by refreshSlots.
   */
  private Item2[] slotItems = new Item2[5];
  private ItemSlots previewTarget = null;
  /**
   * Scroll position when the current drag began; dragging stays true until a tap release is seen.
   */
  private int dragStart = 0;
  private boolean dragging = false;
  public static EquipMenu instance;

  /**
   * Linear search of visibleItems only; returns the first entry with the id, or null.
   */
  public Item2 findItemById(int itemId) {
    for (int i = 0; i < this.visibleItems.size(); i++) {
      Item2 itemInfo = (Item2) this.visibleItems.elementAt(i);
      if (itemInfo.itemId == itemId) {
        return itemInfo;
      }
    }
    return null;
  }

  /**
   * Decrements only the first matching entry. Equipment is matched on itemId and materials on
   * iconIndex, both against the same argument. A stack falling to zero or below is clamped to 0
   * and removed from visibleItems, but stays in allItems. Example: a stack of 3 consuming 5 gives
   * -2, which is stored as 0 and removed.
   */
  public void consumeItem(int iconIndex, int quantity) {
    for (int i = 0; i < this.visibleItems.size(); i++) {
      Item2 itemInfo = (Item2) this.visibleItems.elementAt(i);
      if (!itemInfo.inBag) {
        if (itemInfo.itemId == iconIndex) {
          itemInfo.stackCount -= quantity;
          if (itemInfo.stackCount <= 0) {
            itemInfo.stackCount = 0;
            this.visibleItems.removeElement(itemInfo);
          }
          return;
        }
      } else if (itemInfo.iconIndex == iconIndex) {
        itemInfo.stackCount -= quantity;
        if (itemInfo.stackCount <= 0) {
          itemInfo.stackCount = 0;
          this.visibleItems.removeElement(itemInfo);
        }
        return;
      }
    }
  }

  /**
   * Merges a material into the first entry of allItems with the same iconIndex. With overwrite the
   * counts add (4 + 3 = 7); without it the stack grows by one (4 gives 5). With no match, source
   * itself goes to the front of allItems, taking a cached icon or requesting one through
   * request_get_icon_materials.
   */
  public static void addMaterial(Item2 source, boolean overwrite) {
    boolean create = true;
    for (int i = 0; i < allItems.size(); i++) {
      Item2 item = (Item2) allItems.elementAt(i);
      StringBuffer sb = new StringBuffer();
      sb.append("[dz] all equipID = ").append(item.iconIndex)
        .append(" material id= ").append(source.iconIndex);
      if (item.inBag && item.iconIndex == source.iconIndex) {
        int newStack = overwrite ? item.stackCount + source.stackCount
                                 : item.stackCount + 1;
        item.stackCount = newStack;
        create = false;
        break;
      }
    }
    if (create) {
      if (ImageCache.contains(source.iconIndex)) {
        source.icon = ImageCache.get(source.iconIndex);
      } else {
        Game.getInstance()
          .request_get_icon_materials((byte) 0, source.iconIndex, (byte) -1);
      }
      allItems.insertElementAt(source, 0);
    }
  }

  public static void registerItem(Item2 item) {
    allItems.addElement(item);
  }

  /**
   * Replaces the shared reference; visibleItems is not rebuilt until reload.
   */
  public static void setAllItems(Vector items) {
    allItems = items;
  }

  /**
   * Sets the icon on every material with this iconIndex in both lists, because the grid draws from
   * visibleItems while allItems feeds later reloads.
   */
  public void setItemImage(int itemId, Image img) {
    for (int i = 0; i < allItems.size(); i++) {
      Item2 item = (Item2) allItems.elementAt(i);
      if (item.inBag && item.iconIndex == itemId) {
        item.icon = img;
      }
    }
    for (int i = 0; i < this.visibleItems.size(); i++) {
      Item2 item = (Item2) this.visibleItems.elementAt(i);
      if (item.inBag && item.iconIndex == itemId) {
        item.icon = img;
      }
    }
  }

  /**
   * Puts the item first in both lists. selectedIndex is not shifted, so the same index now points
   * at the entry that sat just before the old selection.
   */
  public void addItem(Item2 item) {
    allItems.insertElementAt(item, 0);
    this.visibleItems.insertElementAt(item, 0);
  }

  /**
   * Restores the snapshot taken at reload, so equips made since are undone in the slot items.
   */
  public void openView() {
    this.sliding = true;
    GameCanvas.clearDialog();
    this.restoreSaved();
  }

  /**
   * Equips the selected equipment item; materials are ignored.
   */
  public void tryEquip() {
    if (!this.visibleItems.isEmpty()) {
      Item2 item = this.getSelected();
      if (item != null && !item.inBag) {
        // An expiry of zero days blocks equipping with a message.
        if (item.expiryDays == 0) {
          GameCanvas.showMessage(
            "Trang b\u1ecb \u0111\u00e3 h\u1ebft h\u1ea1n s\u1eed d\u1ee5ng, vui l\u00f2ng gia h\u1ea1n th\u00eam.");
          return;
        }
        PlayerProfile player = TerrainMidlet.player;
        // Rank-1 items are toggled through the server. For a non-active item it only sends 1. For
        // the active one it sends 0 or 1 depending on this character's vipSets flag and flips
        // hasFrame locally.
        if (item.rank == 1) {
          if (item.iconIndex != PlayerProfile.activeItemId) {
            Game.getInstance()
              .send_join_room((byte) 1, item.itemId);
            return;
          }
          if (TerrainMidlet.vipSets[player.setIndex]) {
            Game.getInstance()
              .send_join_room((byte) 0, item.itemId);
          } else {
            Game.getInstance()
              .send_join_room((byte) 1, item.itemId);
          }
          item.hasFrame = !item.hasFrame;
          return;
        }
        // Items whose grade exceeds the player level are refused with a message.
        if (item.grade > player.level) {
          GameCanvas.showMessage(
            Strings.requiresLevelPrefix() + item.grade
              + Strings.requiresLevelSuffix());
          return;
        }
        // Nothing happens if the item is already in any of the five slots, not only its own
        // gemType slot.
        for (short i = 0; i < 5; i++) {
          if (player.currentTable.slots[i] != null) {
            if (item.itemId == player.currentTable.slots[i].itemId) {
              return;
            }
          }
        }
        for (short i = 0; i < this.slotTypes.length; i++) {
          if (item.gemType == this.slotTypes[i]) {
            this.equippedIds[i] = item.itemId;
          }
        }
        // itemLevels holds the value snapshotEquips stored from each slot's iconIndex.
        ItemSlots.copyItem(player.setIndex, item.gemType, player.itemLevels[player.setIndex][item.gemType]);
        player.clearAll();
        // The slot object must exist before copyFrom, so an empty slot first gets an item from
        // ItemSlots.findItem.
        if (player.currentTable.slots[item.gemType] == null) {
          player.currentTable.slots[item.gemType] =
            ItemSlots.findItem(item.slotType, item.gemType, item.iconIndex);
        }
        player.currentTable.slots[item.gemType].copyFrom(item);
        // refreshSlots must follow the slot change so the boxes draw the new item, and
        // recomputeStats reads the updated slots.
        this.refreshSlots();
        this.recomputeStats();
      }
    }
  }

  /**
   * Equipment opens the shared item info dialog; a material only shows its label as a message.
   */
  public void stashSelected() {
    Item2 item = this.getSelected();
    if (item != null && !item.inBag) {
      infoDialog.setItem(item);
      GameCanvas.activeScreen = infoDialog;
    } else if (item != null) {
      GameCanvas.showMessage(item.label);
    }
  }

  /**
   * Requires selectedIndex to be within the list whenever the list is non-empty.
   */
  public Item2 getSelected() {
    if (this.visibleItems.size() > 0) {
      return (Item2) this.visibleItems.elementAt(this.selectedIndex);
    }
    return null;
  }

  /**
   * Copies each saved item back into the existing slot object; slots with no saved copy are left
   * alone. Any exception is caught, for example from a slot that is null, which stops the loop and
   * leaves visibleItems unchanged.
   */
  public void restoreSaved() {
    try {
      PlayerProfile player = TerrainMidlet.player;
      for (int i = 0; i < this.savedEquips.length; i++) {
        if (this.savedEquips[i] != null) {
          player.currentTable.slots[i].copyFrom(this.savedEquips[i]);
        }
      }
      this.visibleItems = this.savedItems;
    } catch (Exception e) {
    }
  }

  /**
   * Records each slot's itemId and iconIndex and keeps a deep copy for restoreSaved; empty slots
   * record -1. Only the current character's itemLevels row is written.
   */
  public void snapshotEquips() {
    PlayerProfile player = TerrainMidlet.player;
    for (int i = 0; i < 5; i++) {
      if (player.currentTable.slots[i] != null) {
        this.equippedSlots[i] =
          (short) player.currentTable.slots[i].itemId;
        player.itemLevels[player.setIndex][i] =
          player.currentTable.slots[i].iconIndex;
        this.savedEquips[i] = new Item2();
        this.savedEquips[i].copyFrom(player.currentTable.slots[i]);
      } else {
        this.equippedSlots[i] = -1;
        this.savedEquips[i] = null;
      }
      this.equippedIds[i] = this.equippedSlots[i];
    }
  }

  /**
   * Rebuilds everything. It snapshots the slots, resets the round and then re-adds each equipped
   * item's fixedBonus into values after computeStats.
   */
  public void reload() {
    this.sliding = false;
    this.selectedIndex = 0;
    PlayerProfile player = TerrainMidlet.player;
    PlayerProfile.activeItemId =
      player.equips[player.setIndex][1];
    this.snapshotEquips();
    this.refreshSelection();
    player.resetRound();
    for (int i = 0; i < 5; i++) {
      if (player.currentTable.slots[i] != null) {
        player.currentTable.slots[i].computeStats();
        Item2 equip = player.currentTable.slots[i];
        for (short j = 0; j < 5; j++) {
          player.values[(int) j] =
            (short) (player.values[(int) j] + equip.fixedBonus[j]);
        }
      }
    }
    // Clears the id arrays that snapshotEquips just filled; the snapshot lives on only in
    // savedEquips and itemLevels.
    for (int i = 0; i < 5; i++) {
      this.equippedIds[i] = -1;
      this.equippedSlots[i] = -1;
    }
    this.visibleItems.removeAllElements();
    // Only equipment whose slotType matches the current character index enters the grid; materials
    // never do.
    for (int i = 0; i < allItems.size(); i++) {
      Item2 item = (Item2) allItems.elementAt(i);
      if (!item.inBag
        && item.slotType == (int) TerrainMidlet.player.setIndex) {
        this.visibleItems.addElement(item);
      }
    }
    // Skips only consecutive materials that share an iconIndex. For the first of each run without
    // an icon, it loads the image if cached and sends an icon request either way.
    short prevIconIndex = -1;
    for (int i = 0; i < allItems.size(); i++) {
      Item2 item = (Item2) allItems.elementAt(i);
      if (item.inBag && prevIconIndex != item.iconIndex) {
        prevIconIndex = item.iconIndex;
        if (item.icon == null) {
          if (ImageCache.contains(item.iconIndex)) {
            item.icon = ImageCache.get(item.iconIndex);
          }
          Game.getInstance()
            .request_get_icon_materials((byte) 0, prevIconIndex, (byte) -1);
        }
      }
    }
    // Each equipped slot takes its stats from the list entry with the same itemId.
    for (int i = 0; i < this.visibleItems.size(); i++) {
      Item2 itemInfo = (Item2) this.visibleItems.elementAt(i);
      if (player.currentTable.slots[itemInfo.gemType] != null
        && player.currentTable.slots[itemInfo.gemType].itemId
          == itemInfo.itemId) {
        player.currentTable.slots[itemInfo.gemType].resetStats();
        player.currentTable.slots[itemInfo.gemType]
          .copyStatsFrom(itemInfo);
      }
    }
    // Keeps a reference, not a copy, for restoreSaved.
    this.savedItems = this.visibleItems;
    // updateDetail runs last because it reads the slots and the list to fill the deltas and the
    // scroll target.
    this.refreshSlots();
    this.recomputeStats();
    this.updateDetail();
    StringBuffer sb = new StringBuffer();
    sb.append("[dz] MY EQUIP SIZE= ").append(this.visibleItems.size());
  }

  /**
   * Clamps the selection before the panel is shown. With an empty list the second check sets it to
   * -1, and getSelected then returns null.
   */
  @Override
  public void attach(BaseScreen owner) {
    if (this.selectedIndex < 0) {
      this.selectedIndex = 0;
    }
    if (this.selectedIndex > this.visibleItems.size() - 1) {
      this.selectedIndex = this.visibleItems.size() - 1;
    }
    if (this.getSelected() != null) {
      this.refreshSelection();
    }
    super.attach(owner);
  }

  /**
   * Totals five stats. It sums fixed and percent bonuses over the filled slots, plus the active
   * rank-1 item when this character's vipSets flag is set.
   */
  public void recomputeStats() {
    PlayerProfile player = TerrainMidlet.player;
    int[] flatBonus = new int[5];
    int[] pctBonus = new int[5];
    Item2 activeDisplay = null;
    if (TerrainMidlet.vipSets[TerrainMidlet.player.setIndex]) {
      for (int i = 0; i < this.visibleItems.size(); i++) {
        Item2 itemInfo = (Item2) this.visibleItems.elementAt(i);
        if (itemInfo.iconIndex == PlayerProfile.activeItemId) {
          activeDisplay = itemInfo;
          break;
        }
      }
    }
    for (int slot = 0; slot < 5; slot++) {
      Item2 equip = player.currentTable.slots[slot];
      if (equip != null) {
        for (int j = 0; j < 5; j++) {
          flatBonus[j] += equip.fixedStats[j];
          pctBonus[j] += equip.percentStats[j];
        }
      }
    }
    if (activeDisplay != null) {
      for (int j = 0; j < 5; j++) {
        flatBonus[j] += activeDisplay.fixedStats[j];
        pctBonus[j] += activeDisplay.percentStats[j];
      }
    }
    // Example: baseStats[0]=20, flat 5, percent 10 gives 1000+200+50 = 1250, plus 1020*10/100 =
    // 102, so 1352.
    int total = 1000 + player.startValues[0] * 10 + flatBonus[0] * 10;
    total += (1000 + player.startValues[0]) * pctBonus[0] / 100;
    this.statValues[0] = total;
    int hpScore = ItemSlots.findGroup(player.setIndex).size;
    int baseHp = flatBonus[1] + player.startValues[1];
    int baseMp = flatBonus[2] + player.startValues[2];
    int baseAtk = flatBonus[3] + player.startValues[3];
    int baseDef = flatBonus[4] + player.startValues[4];
    // Example: maxHp 500, baseHp 30, percent 20 gives 500*(10+100+20)/100 = 650, with integer
    // division truncating at each step.
    total = hpScore * (baseHp / 3 + 100 + pctBonus[1]) / 100;
    this.statValues[1] = total;
    total = baseMp * 10;
    total += total * pctBonus[2] / 100;
    this.statValues[2] = total;
    // Example: baseAtk 12 with 25 percent gives 120 + 30 = 150.
    total = baseAtk * 10;
    total += total * pctBonus[3] / 100;
    this.statValues[3] = total;
    total = baseDef * 10;
    total += total * pctBonus[4] / 100;
    this.statValues[4] = total;
  }

  /**
   * Draws five rows 18 px apart, each with an icon from the 16-px-high frames of abilityIcon, the
   * total, and the absolute flat and percent deltas. The sign is dropped, so the delta font
   * carries the direction: mode 1 means a gain and mode 2 a loss, as set by updateDetail.
   */
  private void drawLevelInfo(Graphics g) {
    Fonts.primaryFont.drawString(g,
      "Level: " + TerrainMidlet.player.level,
      this.panelWidth / 2 + 24, this.index + 22, 3);
    Fonts.primaryFont.drawString(g,
      TerrainMidlet.player.score + "%",
      this.panelWidth / 2 + 75, this.index + 22, 3);
    for (int i = 0; i < 5; i++) {
      GameUtil.drawImageRegion(g, AbilityScreen.abilityIcon,
        0, i << 4, 16, 16, 0,
        this.panelWidth / 2 - 1, this.index + 46 + i * 18, 3);
      g.setColor(2378093);
      g.fillRect(GameCanvas.screenWidth / 2 + 9,
        this.index + 38 + i * 18, 35, 16);
      g.fillRect(GameCanvas.screenWidth / 2 + 46,
        this.index + 38 + i * 18, 18, 16);
      g.fillRect(GameCanvas.screenWidth / 2 + 66,
        this.index + 38 + i * 18, 19, 16);
      PlayerProfile player = TerrainMidlet.player;
      String statStr = String.valueOf(Math.abs(player.roundHits[i]));
      String lvlStr = String.valueOf(Math.abs(player.roundMisses[i]));
      Fonts.numberFont.drawString(g,
        String.valueOf(this.statValues[i]),
        this.panelWidth / 2 + 26,
        this.index + 39 + i * 18, 3);
      if (player.counts[i] == 0) {
        Fonts.numberFont.drawString(g, statStr,
          this.panelWidth / 2 + 56,
          this.index + 39 + i * 18, 3);
      }
      if (player.counts[i] == 2) {
        Fonts.dimFont.drawString(g, statStr,
          this.panelWidth / 2 + 56,
          this.index + 39 + i * 18, 3);
      }
      if (player.counts[i] == 1) {
        Fonts.accentFont.drawString(g, statStr,
          this.panelWidth / 2 + 56,
          this.index + 39 + i * 18, 3);
      }
      if (player.bestCounts[i] == 0) {
        Fonts.numberFont.drawString(g, lvlStr,
          this.panelWidth / 2 + 75,
          this.index + 39 + i * 18, 3);
      }
      if (player.bestCounts[i] == 2) {
        Fonts.dimFont.drawString(g, lvlStr,
          this.panelWidth / 2 + 75,
          this.index + 39 + i * 18, 3);
      }
      if (player.bestCounts[i] == 1) {
        Fonts.accentFont.drawString(g, lvlStr,
          this.panelWidth / 2 + 75,
          this.index + 39 + i * 18, 3);
      }
    }
  }

  /**
   * Resets the name text position and caches the selected item's name; equipment items also run
   * describe().
   */
  public void refreshSelection() {
    this.nameOffset = -1;
    Item2 item = this.getSelected();
    if (item != null) {
      this.descX = this.panelWidth / 2 - 4;
      this.selectedName = item.iconName;
      if (item.inBag) {
        String label = item.label;
      } else {
        item.describe();
      }
      Fonts.primaryFont.stringWidth(this.selectedName);
    }
  }

  /**
   * Moves the offset by the speed each frame. Moving negative, it reverses once |offset| exceeds
   * the limit; moving positive, it reverses above 5. With speed 1 from offset 0 and a limit of 20,
   * the offset swings between -21 and 6.
   */
  private static void animateShake(ScrollState s, int limit) {
    s.offset += s.direction;
    if (s.direction == -1 && Math.abs(s.offset) > limit) {
      s.direction = -s.direction;
    }
    if (s.direction == 1 && s.offset > 5) {
      s.direction = -s.direction;
    }
  }

  /**
   * Prefers the visibleItems entry with the slot's itemId, so the box draws the list object and
   * its icon; it falls back to the slot's own item.
   */
  private void refreshSlots() {
    for (int i = 0; i < 5; i++) {
      PlayerProfile player = TerrainMidlet.player;
      Item2 raw = null;
      if (player.currentTable.slots[i] != null) {
        raw = player.currentTable.slots[i];
      }
      this.slotItems[i] = raw;
      Item2 iconImg = null;
      if (raw != null) {
        iconImg = this.findItemById(raw.itemId);
        if (iconImg != null) {
          this.slotItems[i] = iconImg;
        }
      }
    }
  }

  /**
   * selectedSlot drawn here was set during the previous frame's grid pass.
   */
  @Override
  public void paint(Graphics g) {
    super.paint(g);
    int cy;
    g.setColor(16767817);
    g.drawRect(this.slotX[this.selectedSlot] - 9,
      this.slotY[this.selectedSlot] - 9, 17, 17);
    g.drawRect(this.slotX[this.selectedSlot] - 10,
      this.slotY[this.selectedSlot] - 10, 19, 19);
    g.setColor(1521982);
    g.drawRect(this.slotX[this.selectedSlot] - 11,
      this.slotY[this.selectedSlot] - 11, 21, 21);
    for (int i = 0; i < 5; i++) {
      int cx = this.slotY[i];
      cy = this.slotX[i];
      g.setColor(4156571);
      g.fillRoundRect(cy - 10, cx - 10, 20, 20, 4, 4);
      g.setColor(16774532);
      g.fillRect(cy - 9, cx - 9, 18, 18);
      if (this.slotItems[i] != null) {
        this.slotItems[i].drawItem(g, this.slotX[i] - 8,
          this.slotY[i] - 8);
      } else {
        GameUtil.drawImageRegion(g, GameState.itemImg,
          0, 0, 16, 16, 0,
          this.slotX[i], this.slotY[i], 3);
      }
    }
    PlayerProfile player = TerrainMidlet.player;
    byte ct = player.setIndex;
    // Alternates the preview pose: frames 0-2 of every five use 4, and frames 3-4 use 5.
    int stance = GameCanvas.frameCounter % 5 <= 2 ? 4 : 5;
    // The preview shows bestTable instead of currentTable while this character's vipSets flag is
    // set.
    this.previewTarget = TerrainMidlet.vipSets[player.setIndex]
      ? player.bestTable : player.currentTable;
    Gunner.drawWeapon(g, ct, stance, GameCanvas.screenWidth / 2 - 52,
      this.index + 71, 0, this.previewTarget);
    cy = this.index + 102;
    int cx = this.panelWidth / 2 - 78;
    g.setColor(4156571);
    g.fillRoundRect(this.panelWidth / 2 - 86,
      this.index + 96, 72, 67, 6, 6);
    g.setColor(4156571);
    g.drawRoundRect(this.panelWidth / 2 - 86,
      this.index + 96, 72, 67, 6, 6);
    // Clips to the grid window and shifts it up by scrollPos so only visible rows show.
    g.setClip(cx - 1, cy - 1, 62, 60);
    g.translate(0, -scrollPos);
    int col = 0;
    int row = 0;
    // Fills the grid row by row. Example: with 3 columns of 20 px, entry 4 sits at column 1, row
    // 1, which is 20 px right of and 20 px below the grid origin.
    for (int j = 0; j < this.visibleItems.size(); j++) {
      Item2 item = (Item2) this.visibleItems.elementAt(j);
      int ox = cx + col * this.cellSize + this.columnOffset;
      int oy = cy + row * this.cellSize + this.columnOffset;
      int baseY = oy;
      if (item != null) {
        // Background fills stack, and later ones cover earlier ones: equipped, rank 1, active rank
        // 1, expired, then the selection frame and stackable.
        if (player.currentTable.slots[item.gemType] != null
          && item.itemId == player.currentTable.slots[item.gemType].itemId) {
          g.setColor(4819660);
          g.fillRect(ox, oy, 16, 16);
        }
        if (item.rank == 1) {
          g.setColor(5361158);
          g.fillRect(ox, oy, 16, 16);
          if (TerrainMidlet.vipSets[player.setIndex]
            && item.iconIndex == PlayerProfile.activeItemId) {
            g.setColor(5963263);
            g.fillRect(ox, oy, 16, 16);
          }
        }
        if (item.expiryDays == 0) {
          g.setColor(9014930);
          g.fillRect(ox, oy, 16, 16);
        }
        if (this.selectedIndex == j) {
          g.setColor(16767817);
          g.fillRect(ox - 3, oy - 3, 22, 22);
          Item2 sel = (Item2) this.visibleItems.elementAt(this.selectedIndex);
          for (int s = 0; s < this.slotTypes.length; s++) {
            if (sel.gemType == this.slotTypes[s]) {
              this.selectedSlot = s;
            }
          }
        }
        if (item.stackable) {
          g.setColor(16777215);
          g.fillRect(ox, oy, 16, 16);
        }
        item.drawItem(g, ox, oy);
        if (!item.inBag) {
          // Draws 3 - duration small dots, 4 px apart, along the top edge; a duration of 1 gives
          // two dots, and 3 or more gives none.
          for (int d = 0; d < 3 - (int) item.duration; d++) {
            if (j != this.selectedIndex) {
              g.setColor(16377901);
            } else {
              g.setColor(0);
            }
            g.fillRect(ox + (d << 2), baseY, 2, 2);
          }
        }
      }
      col++;
      if (col == this.columns) {
        col = 0;
        row++;
      }
    }
    // Resets the clip and moves the y translation back to zero before the text bars.
    g.setClip(0, 0, 1000, 1000);
    g.translate(0, -g.getTranslateY());
    g.setColor(1521982);
    g.setClip(this.panelWidth / 2 - 9, this.index + 130, 95, 60);
    g.fillRoundRect(this.panelWidth / 2 - 9,
      this.index + 130, 95, 16, 6, 6);
    g.fillRoundRect(this.panelWidth / 2 - 9,
      this.index + 148, 95, 16, 6, 6);
    PlayerProfile stats = TerrainMidlet.player;
    String dmgStr = GameUtil.formatThousands(stats.wins)
      + " " + Strings.winLabel() + "-"
      + GameUtil.formatThousands(stats.losses)
      + " " + Strings.loseLabel();
    int dmgW = Fonts.primaryFont.stringWidth(dmgStr);
    // Only text wider than 85 px oscillates, with a limit of width - 80.
    if (dmgW > 85) {
      animateShake(this.titleShake, dmgW - 80);
    }
    Fonts.numberFont.drawString(g, dmgStr, this.descX + this.titleShake.offset,
      this.index + 131, 0);
    int nameY = this.index + 149;
    int nameX = this.panelWidth / 2 - 4;
    int nameW = Fonts.primaryFont.stringWidth(this.selectedName);
    if (nameW > 85) {
      animateShake(this.nameShake, nameW - 80);
    }
    Fonts.accentFont.drawString(g, this.selectedName,
      nameX + this.nameOffset + this.nameShake.offset, nameY, 0);
    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    this.drawLevelInfo(g);
    this.paintBase(g);
  }

  /**
   * For the selected item, compares its stats with what sits in its slot and records the per-stat
   * differences and their modes. It then aims the grid scroll at the selected row.
   */
  private void updateDetail() {
    if (!this.visibleItems.isEmpty()) {
      Item2 base = this.getSelected();
      PlayerProfile player = TerrainMidlet.player;
      if (base != null) {
        Item2 compare = player.currentTable.slots[base.gemType];
        // Materials and rank-1 items are compared with themselves, so all their deltas are zero.
        if (base.inBag || base.rank == 1) {
          compare = base;
        }
        int[] reqFlat = base.fixedStats;
        int[] selFlat = null;
        int[] reqPct = base.percentStats;
        int[] selPct = null;
        if (compare != null) {
          selFlat = compare.fixedStats;
          selPct = compare.percentStats;
        }
        for (int i = 0; i < 5; i++) {
          int rFlat = 0;
          int rPct = 0;
          if (base != null) {
            rFlat = reqFlat[i];
            rPct = reqPct[i];
          }
          int sFlat = 0;
          int sPct = 0;
          if (compare != null) {
            sFlat = selFlat[i];
            sPct = selPct[i];
          }
          // An empty slot is compared against a fresh item treated as zero stats, so the deltas
          // equal the item's own values. Example: flat 15 against an equipped 10 gives +5 and mode
          // 1.
          if (compare != null) {
            player.roundHits[i] = rFlat - sFlat;
            player.roundMisses[i] = rPct - sPct;
          } else {
            compare = new Item2();
            for (int j = 0; j < 5; j++) {
              compare.fixedStats[i] = 0;
              compare.percentStats[i] = 0;
            }
            selFlat = compare.fixedStats;
            player.roundHits[i] = rFlat - selFlat[i];
            selPct = compare.percentStats;
            player.roundMisses[i] = rPct - selPct[i];
          }
          player.counts[i] = (byte)
            (player.roundHits[i] == 0 ? 0
              : player.roundHits[i] > 0 ? 1 : 2);
          player.bestCounts[i] = (byte)
            (player.roundMisses[i] == 0 ? 0
              : player.roundMisses[i] > 0 ? 1 : 2);
        }
        this.refreshSelection();
        this.nameShake.offset = -1;
        // Puts the selected row 20 px below the window top. Example: cellSize 20, 3 columns, index
        // 10 gives row 3, so 60-20 = 40.
        scrollTarget = this.selectedIndex / this.columns
          * this.cellSize + this.columnOffset - 20;
        if (scrollTarget < 0) {
          scrollTarget = 0;
        }
        // With few rows this maximum can go negative; update's final clamp still keeps scrollPos
        // at 0 or above.
        int maxScroll = this.pageCount * this.cellSize - 60;
        if (scrollTarget > maxScroll) {
          scrollTarget = maxScroll;
        }
      }
    }
  }

  @Override
  public void handleInput() {
    super.handleInput();
    if (this.visibleItems.size() != 0) {
      // Flags 4 and 6 step one entry with wrap-around; flags 8 and 2 step one row, clamped at the
      // ends.
      if (GameCanvas.keyDownFlags[4]) {
        GameCanvas.keyDownFlags[4] = false;
        this.selectedIndex--;
        if (this.selectedIndex < 0) {
          this.selectedIndex = this.itemCount - 1;
        }
        this.updateDetail();
      }
      if (GameCanvas.keyDownFlags[6]) {
        GameCanvas.keyDownFlags[6] = false;
        this.selectedIndex++;
        if (this.selectedIndex > this.itemCount - 1) {
          this.selectedIndex = 0;
        }
        this.updateDetail();
      }
      if (GameCanvas.keyDownFlags[8]) {
        GameCanvas.keyDownFlags[8] = false;
        this.selectedIndex += this.columns;
        if (this.selectedIndex > this.itemCount - 1) {
          this.selectedIndex = this.itemCount - 1;
        }
        this.updateDetail();
      }
      if (GameCanvas.keyDownFlags[2]) {
        GameCanvas.keyDownFlags[2] = false;
        this.selectedIndex -= this.columns;
        if (this.selectedIndex < 0) {
          this.selectedIndex = 0;
        }
        this.updateDetail();
      }
      if (GameCanvas.pointerDown) {
        if (!this.dragging) {
          this.dragStart = scrollPos;
          this.dragging = true;
        }
        // The drag distance is added to the scroll position from the start of the drag, so moving
        // the pointer up scrolls the grid down.
        scrollTarget = this.dragStart
          + (GameCanvas.pointerPressY - GameCanvas.pointerY);
      }
      if (GameCanvas.pointerTapped) {
        this.dragging = false;
        // A release within 10 px of the press counts as a tap rather than a drag.
        if (Math.abs(GameCanvas.pointerPressY - GameCanvas.pointerY) < 10) {
          int cx = this.panelWidth / 2 - 78;
          int cy = this.index + 102;
          if (GameCanvas.pointerInRect(cx, cy, 72, 67)) {
            // Row comes from the scrolled y and column from x, both divided by cellSize. Example:
            // cellSize 30, 2 columns, y part 40 and x part 35 give row 1 and column 1, so index 3.
            // The column is not limited to the column count; the index is clamped to the list
            // afterwards.
            int tappedIndex = (scrollTarget
              + GameCanvas.pointerY - this.index - 105)
              / this.cellSize * this.columns
              + (GameCanvas.pointerX - this.offsetX - 6) / this.cellSize;
            // Tapping the entry that is already selected runs the action button's command.
            if (tappedIndex == this.selectedIndex
              && this.centerCommand != null) {
              this.centerCommand.action.execute();
            }
            this.selectedIndex = tappedIndex;
            if (this.selectedIndex < 0) {
              this.selectedIndex = 0;
            }
            if (this.selectedIndex > this.visibleItems.size() - 1) {
              this.selectedIndex = this.visibleItems.size() - 1;
            }
            this.refreshSelection();
          }
          this.updateDetail();
        }
      }
    }
  }

  @Override
  public void update() {
    super.update();
    this.itemCount = this.visibleItems.size();
    // ease the scroll position toward the target, keeping the remainder in scrollVel
    if (scrollPos != scrollTarget) {
      // Adds four times the remaining distance in 1/16 px, moves by whole pixels and keeps the
      // remainder. Example: a distance of 40 gives 160, so a move of 10; a next distance of 30
      // gives 120, so a move of 7 with 8 carried.
      scrollTmp = (scrollTarget - scrollPos) << 2;
      scrollVel += scrollTmp;
      scrollPos += scrollVel >> 4;
      scrollVel &= 15;
    }
    // Row count rounds up, so 7 items in 3 columns make 3 rows.
    this.pageCount = this.itemCount / this.columns;
    if (this.itemCount % this.columns != 0) {
      this.pageCount++;
    }
    int maxScroll = this.pageCount * this.cellSize - 60;
    if (scrollPos > maxScroll) {
      scrollPos = maxScroll;
    }
    if (scrollPos < 0) {
      scrollPos = 0;
    }
    // Soft keys and activeItemId are reasserted every frame.
    this.centerCommand = this.firstButton;
    this.leftCommand = this.menuButton;
    PlayerProfile.activeItemId =
      TerrainMidlet.player.equips[TerrainMidlet.player.setIndex][1];
  }

  public EquipMenu() {
    // Positions the panel horizontally and vertically from the screen size and bottom bar.
    this.offsetX = GameCanvas.screenWidth / 2 - 75;
    this.index = (GameCanvas.screenHeight - BaseScreen.commandBarHeight) / 2 - 85;
    this.height = 150;
    this.count = 170;
    this.slotX = new int[] {
      this.panelWidth / 2 - 52, this.panelWidth / 2 - 77,
      this.panelWidth / 2 - 27, this.panelWidth / 2 - 37,
      this.panelWidth / 2 - 67
    };
    this.slotY = new int[] {
      this.index + 33, this.index + 55, this.index + 55,
      this.index + 83, this.index + 83
    };
    this.menuButton = new MenuItem("Menu", new ActionMenuCommand(this));
    this.leftCommand = this.menuButton;
    this.firstButton = new MenuItem(Strings.finishLabel(),
      new FinishCommand(this));
    this.centerCommand = this.firstButton;
    this.rightCommand = new MenuItem(Strings.checkLabel(),
      new CheckChangesCommand(this));
    this.caption = Strings.defaultCaption();
    this.rows = 4;
    this.computeHeight();
    this.descX = this.panelWidth / 2 - 4;
    // Both layouts fill the 60 px grid width (2×30 or 3×20); pointer devices get the larger cells
    // for tapping.
    if (GameCanvas.hasPointerEvents) {
      this.cellSize = 30;
      this.columns = 2;
      this.columnOffset = 5;
    } else {
      this.cellSize = 20;
      this.columns = 3;
      this.columnOffset = 0;
    }
  }
}
