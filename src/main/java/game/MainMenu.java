/*
 * Runs one table of a three-dice, six-face betting round. It keeps per-seat bets, the local
 * player's own bets, the rolled faces, per-seat payouts, phase flags and a 2x3 face cursor, and
 * draws the board, seats, chips and result panel every frame. Outside calls drive the round:
 * startPhase opens the betting phase or a transfer phase, setBets, setBet and setPayouts feed
 * table state, and setDice stores the roll. update runs the countdowns and, six seconds after
 * setDice, calls resetRound, which records history, clears all state and sends a toggle.
 * handleInput turns touch and keys into face picks, and refreshMenu rebuilds the soft keys from the same
 * flags, so it follows every flag change.
 */
package game;

import java.sql.Timestamp;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A single table scene. The constructor publishes itself through current, and the static images
 * are shared by every instance.
 */
public final class MainMenu extends RoomScene {

  /**
   * Set by every constructor, so it refers to the most recently built instance.
   */
  public static MainMenu current;
  /**
   * Loaded once in the static block. An image stays null if its load throws, and paint checks each
   * one for null before use.
   */
  private static Image diceImage;
  private static Image cupImage;
  private static Image lineImage;
  private static Image chipImage;

  private boolean resultShown;
  /**
   * The table's own soft keys, set by refreshMenu and drawn and run by paint and handleInput. The
   * room's update rebuilds the inherited slots every frame, so the table keeps its keys here.
   */
  MenuItem menuItem;
  MenuItem centerItem;
  MenuItem rightItem;
  /**
   * How many of the three dice show each face, rebuilt by updateDiceCounts. For example, dice
   * {2,2,5} give counts {0,0,2,0,0,1}.
   */
  private final int[] faceCounts = new int[6];
  /**
   * Face index per die, 0..5; paint also uses it as the sprite row in diceImage.
   */
  private final int[] diceResults = new int[3];
  /**
   * Holds the given length times 60, and every reader divides by 60 again. The default 600
   * therefore gives a 10-second limit in tickTimers and the panel.
   */
  private int roundLength = 600;
  /**
   * Indexed bets[seat][face], 8 seats by 6 faces. setBets stores unsigned byte values 0..255,
   * while setBet stores any int.
   */
  private final int[][] bets = new int[8][6];
  /**
   * The local player's own bets per face. chooseFace caps each at 6, and sendMyBets sends each as
   * one byte.
   */
  private final int[] myBets = new int[6];
  /**
   * Signed result per seat: drawPanelWide shows a positive value as a win and a negative one as a
   * loss.
   */
  private final long[] payouts = new long[8];
  /**
   * bankerTurn is set by startPhase(1) and seatTurn by any other phase. While both are false,
   * refreshMenu shows the ready/start item.
   */
  private boolean bankerTurn = false;
  private boolean seatTurn = false;
  private int selectedSeat = -1;
  /**
   * Display names for faces 0..5, in the same order as the bets columns and the cupImage rows.
   */
  public final String[] faceNames = {"Nai", "B\u1ea7u", "G\u00e0", "C\u00e1", "Cua", "T\u00f4m"};

  /**
   * A value of -1 means no face is chosen. choosingSource decides whether the next pick fills
   * sourceFace or targetFace.
   */
  public int sourceFace = -1;
  private int targetFace = -1;
  private boolean choosingSource = true;
  /**
   * Cursor index 0..5: values 0-2 are the top row and 3-5 the bottom row.
   */
  private int cursor = 0;
  /**
   * Seat index whose turn it is during the transfer phase, or -1 otherwise.
   */
  private int turnSeat = -1;
  private boolean settling = false;
  /**
   * Seconds shown on the panel. tickTimers recomputes both values only while no result is shown.
   */
  private int bettingSecondsLeft = 0;
  private int payingSecondsLeft = 0;
  /**
   * Stamped by startPhase; payingSecondsLeft counts down from this moment.
   */
  private long lastActionTime = 0L;
  private boolean bettingPhase = false;
  private boolean payPhase = false;

  // ── Ready state ──────────────────────────────────────────────────────────
  public int ready = 0;

  // ── Reset &  history ───────────────────────────────────────────────────
  private long rollTime = 0L;
  /**
   * Set by setDice and cleared by resetRound. While it is true, tickTimers counts toward the
   * automatic reset.
   */
  private boolean resultPending = false;
  private final int resetDelayMs = 6000;
  private long lastFlickerTime = 0L;
  /**
   * A value of 0 means the countdown has not started. tickTimers stamps it on the first tick
   * without a shown result, and only the reset methods clear it.
   */
  private long phaseStartTime = 0L;
  /**
   * Static, so it is shared across instances. It holds at most 10 lines, oldest first.
   */
  public static Vector history = new Vector();

  static {
    // Any load failure only prints a trace; the images after the failing one stay null.
    try {
      diceImage = Image.createImage("/baucua.png");
      cupImage = Image.createImage("/odat.png");
      lineImage = Image.createImage("/map/line.png");
      chipImage = Image.createImage("/chip.png");
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public MainMenu() {
    current = this;
    // Clears all round state before building the menu, so the menu starts in the between-rounds
    // form.
    this.resetChoices();
    this.refreshMenu();
  }

  @Override
  public int getHostId() {
    return this.hostId;
  }

  @Override
  public void setHost(int id) {
    // Re-runs refreshMenu because the choice between the start label and the ready label depends
    // on the host id.
    super.setHost(id);
    this.refreshMenu();
  }

  @Override
  public void onShow() {
    super.onShow();
    this.refreshMenu();
  }

  @Override
  public void update() {
    super.update();
    // Runs after the parent update, so the reset check and countdowns see the parent's state for
    // this frame.
    this.tickTimers();
  }

  /**
   * Clears round state without touching ready, roundLength or lastActionTime. Unlike resetRound,
   * it records no history, sends nothing and does not refresh the menu.
   */
  public void resetChoices() {
    this.resultShown = false;
    this.bankerTurn = false;
    this.seatTurn = false;
    this.selectedSeat = -1;
    this.sourceFace = -1;
    this.targetFace = -1;
    this.choosingSource = true;
    this.cursor = 0;
    this.turnSeat = -1;
    this.settling = false;
    this.bettingSecondsLeft = 0;
    this.payingSecondsLeft = 0;
    this.bettingPhase = false;
    this.payPhase = false;
    this.resultPending = false;
    this.rollTime = 0L;
    this.lastFlickerTime = 0L;
    this.phaseStartTime = 0L;

    int i;
    int j;
    for (i = 0; i < 6; ++i) {
      this.faceCounts[i] = 0;
      this.myBets[i] = 0;
    }

    for (i = 0; i < 3; ++i) {
      this.diceResults[i] = 0;
    }

    for (i = 0; i < 8; ++i) {
      this.payouts[i] = 0L;

      for (j = 0; j < 6; ++j) {
        this.bets[i][j] = 0;
      }
    }
  }

  public void setRoundLength(int length) {
    // For example, 10 becomes 600, which readers turn back into a 10-second limit.
    this.roundLength = length * 60;
  }

  /**
   * Phase 1 opens betting for everyone but the host; any other value opens the transfer
   * phase for seat. Both branches clear the dice and counts so an old result is not drawn, then
   * refresh the menu. phaseStartTime is not reset here, so the betting countdown runs from the
   * first tick after the last reset.
   */
  public void startPhase(byte phase, byte seat) {
    // Stamped first so the paying countdown starts at this call.
    this.lastActionTime = System.currentTimeMillis();

    int i;
    if (phase == 1) {
      this.resultShown = false;
      this.bankerTurn = true;
      this.seatTurn = false;
      this.bettingPhase = true;
      // Shown until tickTimers overwrites it with the remaining limit on the next tick.
      this.bettingSecondsLeft = 15;
      this.payPhase = false;
      this.turnSeat = -1;

      for (i = 0; i < 6; ++i) {
        this.faceCounts[i] = 0;
      }

      for (i = 0; i < 3; ++i) {
        this.diceResults[i] = 0;
      }

      this.refreshMenu();
    } else {
      this.resultShown = false;
      this.bankerTurn = false;
      this.seatTurn = true;
      this.bettingPhase = false;
      this.bettingSecondsLeft = 15;
      this.payPhase = true;
      this.turnSeat = seat;

      for (i = 0; i < 6; ++i) {
        this.faceCounts[i] = 0;
      }

      for (i = 0; i < 3; ++i) {
        this.diceResults[i] = 0;
      }

      this.refreshMenu();
    }

  }

  /**
   * Dice values outside 0..5 are not counted, so a zeroed roll counts as three of face 0.
   */
  private void updateDiceCounts() {
    for (int i = 0; i < 6; ++i) {
      this.faceCounts[i] = 0;
    }
    for (int i = 0; i < 3; ++i) {
      int face = this.diceResults[i];
      if (face >= 0 && face < 6) {
        ++this.faceCounts[face];
      }
    }

  }

  /**
   * Stores the roll and stamps rollTime. The faces are revealed 3 s later, and tickTimers
   * resets the round at 6 s.
   */
  public void setDice(int first, int second, int third) {
    this.diceResults[0] = first;
    this.diceResults[1] = second;
    this.diceResults[2] = third;
    this.resultShown = true;
    this.updateDiceCounts();
    this.rollTime = System.currentTimeMillis();
    // Arms the automatic reset in tickTimers.
    this.resultPending = true;
  }

  public void setSelectedSeat(int seat) {
    this.selectedSeat = seat;
  }

  /**
   * Copies at most 8 entries; a shorter array leaves the remaining payouts unchanged.
   */
  public void setPayouts(long[] values) {
    for (int i = 0; i < 8 && i < values.length; ++i) {
      this.payouts[i] = values[i];
    }

  }

  /**
   * Ignores out-of-range seats. The & 255 mask reads each byte as unsigned, so byte -1 becomes
   * 255. When the seat is the local seat, the same values also replace myBets.
   */
  public void setBets(int seat, byte[] betData) {
    if (seat >= 0 && seat < 8) {
      for (int i = 0; i < 6 && i < betData.length; ++i) {
        this.bets[seat][i] = betData[i] & 255;
      }

      int localSeat = this.findLocalSeat();
      if (localSeat == seat) {
        for (int i = 0; i < 6 && i < betData.length; ++i) {
          this.myBets[i] = betData[i] & 255;
        }
      }
    }
  }

  /**
   * Out-of-range seat or face is ignored, and the long amount is cast straight to int.
   */
  public void setBet(int seat, int face, long amount) {
    if (seat >= 0 && seat < 8 && face >= 0 && face < 6) {
      bets[seat][face] = (int) amount;
    }
  }

  /**
   * Sums fromFace bets over every occupied seat whose slotId is not the host id, then moves
   * each of those stacks onto seat's toFace. For example, 3 chips in seat 0 and 1 chip in seat 2
   * on fromFace leave both at 0 and add 4 to seat's toFace. The dialog reports that total.
   */
  public void transferChips(int seat, int fromFace, int toFace, int amount) {
    if (seat >= 0 && seat < 8 && fromFace >= 0 && fromFace < 6 && toFace >= 0 && toFace < 6) {
      int totalFrom = 0;
      for (int i = 0; i < 8; i++) {
        PlayerProfile s = this.getSeat(i);
        if (s != null && s.slotId != -1 && s.slotId != getHostId()) {
          totalFrom += this.bets[i][fromFace];
        }
      }
      if (totalFrom > 0) {
        Math.min(totalFrom, amount);
        for (int i = 0; i < 8; i++) {
          PlayerProfile s = this.getSeat(i);
          if (s != null && s.slotId != -1 && s.slotId != getHostId()) {
            int cnt = this.bets[i][fromFace];
            if (cnt > 0) {
              this.bets[i][fromFace] = 0;
              this.bets[seat][toFace] += cnt;
            }
          }
        }
        PlayerProfile payer = this.getSeat(seat);
        String name = (payer != null) ? payer.name : "Người chơi";
        GameCanvas.showInfoDialog(name + " tả " + totalFrom + " chip từ " + this.faceNames[fromFace] + " sang " + this.faceNames[toFace]);
        // Sends only during bankerTurn; otherwise the call does nothing.
        this.sendMyBets();
      } else {
        GameCanvas.showInfoDialog("Không có chip để tả ở " + this.faceNames[fromFace]);
      }
    }
  }

  /**
   * Sends all six own bets as one byte each, and only while bankerTurn is set.
   */
  public void sendMyBets() {
    if (!this.bankerTurn) {
      return;
    } else {
      byte[] data = new byte[6];

      for (int i = 0; i < 6; ++i) {
        data[i] = (byte) this.myBets[i];
      }

      Game.getInstance().send_challenge_arena(data);
    }
  }

  /**
   * Does nothing outside seatTurn. It counts chips on sourceFace across occupied seats other than
   * the host id, then sends level, table index plus 1, source, target and that count (cast to
   * byte). It does not change bets itself.
   */
  public void placeBet(int sourceFace, int targetFace) {
    if (!this.seatTurn) return;
    int count = 0;
    for (int i = 0; i < 8; i++) {
      PlayerProfile s = this.getSeat(i);
      if (s != null && s.slotId != -1 && s.slotId != getHostId()) {
        count += this.bets[i][sourceFace];
      }
    }
    if (count > 0) {
      Game.getInstance().send_get_reward_event(RoomScene.level, (byte) (ItemListScreen.selectedIndex + 1), (byte) sourceFace, (byte) targetFace, (byte) count);
    } else {
      GameCanvas.showInfoDialog("Không có chip để tả ở " + this.faceNames[sourceFace] + "!");
    }
  }

  /**
   * Outside seatTurn nothing is sent; otherwise it sends level and table index plus 1.
   */
  public void withdrawBet() {
    if (!this.seatTurn) {
      return;
    } else {
      Game.getInstance().send_request_message(RoomScene.level, (byte) (ItemListScreen.selectedIndex + 1));
    }
  }

  /**
   * Requires seatTurn and a local seat, otherwise it returns silently. When both faces are chosen,
   * it sends only if the local seat has chips on the source face, and clears the selection only in
   * that case.
   */
  public void commitTransfer() {
    if (!this.seatTurn) return;
    int localSeat = this.findLocalSeat();
    if (localSeat < 0) return;

    if (this.sourceFace >= 0 && this.targetFace >= 0) {
      int amount = this.bets[localSeat][this.sourceFace];
      if (amount > 0) {
        this.placeBet(this.sourceFace, this.targetFace);
        this.sourceFace = -1;
        this.targetFace = -1;
        this.choosingSource = true;
      }
    } else if (this.sourceFace < 0) {
      GameCanvas.showInfoDialog("Chọn con vật nguồn trước (có cược)");
    } else if (this.targetFace < 0) {
      GameCanvas.showInfoDialog("Chọn con vật đích để tả cược");
    }
  }

  /**
   * Ends the round and returns the scene to its between-rounds state, including ready = 0.
   */
  public void resetRound() {
    // Must run before the counts are zeroed, because recordHistory reads faceCounts.
    this.recordHistory();

    int i;
    int j;
    for (i = 0; i < 8; ++i) {
      for (j = 0; j < 6; ++j) {
        this.bets[i][j] = 0;
      }
    }

    for (i = 0; i < 6; ++i) {
      this.myBets[i] = 0;
      this.faceCounts[i] = 0;
    }

    for (i = 0; i < 3; ++i) {
      this.diceResults[i] = 0;
    }

    for (i = 0; i < 8; ++i) {
      this.payouts[i] = 0L;
    }

    this.resultShown = false;
    this.bankerTurn = false;
    this.seatTurn = false;
    this.bettingPhase = false;
    this.payPhase = false;
    this.resultPending = false;
    this.ready = 0;
    this.selectedSeat = -1;
    this.turnSeat = -1;
    this.sourceFace = -1;
    this.targetFace = -1;
    this.choosingSource = true;
    this.cursor = 0;
    this.bettingSecondsLeft = 0;
    this.payingSecondsLeft = 0;
    this.rollTime = 0L;
    this.phaseStartTime = 0L;
    this.lastFlickerTime = 0L;
    // Sent after the local state is cleared, and followed by a menu refresh so the ready item
    // reappears.
    Game.getInstance().sendToggle(false);
    this.refreshMenu();
  }

  /**
   * Appends one line per round that has a result. Timestamp.toString has the form yyyy-mm-dd
   * hh:mm:ss.f..., so substring(11, 19) keeps hh:mm:ss. For example, counts {0,2,0,0,1,0} give
   * "hh:mm:ss: Bầu x2, Cua x1". When all counts are 0, nothing is added.
   */
  private void recordHistory() {
    if (history.size() >= 10) {
      history.removeElementAt(0);
    }
    long now = System.currentTimeMillis();
    String time = (new Timestamp(now)).toString();
    time = time.substring(11, 19);
    StringBuilder builder = new StringBuilder(time).append(": ");
    boolean any = false;

    for (int i = 0; i < this.faceNames.length; ++i) {
      if (this.faceCounts[i] > 0) {
        if (any) {
          builder.append(", ");
        }

        builder.append(this.faceNames[i]).append(" x").append(this.faceCounts[i]);
        any = true;
      }
    }

    if (any) {
      history.addElement(builder.toString());
    }

  }

  /**
   * Lists entries newest first, because the loop runs from the end of the vector.
   */
  public void showHistory() {
    if (history.isEmpty()) {
      GameCanvas.showInfoDialog("Chưa có lịch sử ván cược Bầu Cua!");
    } else {
      StringBuilder builder = new StringBuilder();
      builder.append("LỊCH SỬ BẦU CUA:\n");

      for (int i = history.size() - 1; i >= 0; --i) {
        builder.append((String) history.elementAt(i)).append("\n");
      }

      GameCanvas.showCancelDialog(builder.toString());
    }
  }

  /**
   * Returns the index of the first seat whose slotId matches the local player, or -1 when seats is
   * null or the player is not seated.
   */
  public int findLocalSeat() {
    if (this.slots == null) {
      return -1;
    } else {
      for (int seatIndex = 0; seatIndex < this.slots.size(); ++seatIndex) {
        PlayerProfile player = (PlayerProfile) this.slots.elementAt(seatIndex);
        if (player != null && player.slotId == TerrainMidlet.player.slotId) {
          return seatIndex;
        }
      }

      return -1;
    }
  }

  /**
   * Bounds-checked access that returns null for a missing list or an out-of-range index.
   */
  public PlayerProfile getSeat(int seat) {
    return this.slots != null && seat >= 0 && seat < this.slots.size() ? (PlayerProfile) this.slots.elementAt(seat) : null;
  }

  /**
   * Always false when the host id is the local player. During betting every other player may
   * act. During the transfer phase only the player in turnSeat may act.
   */
  public boolean canAct() {
    if (this.getHostId() == TerrainMidlet.player.slotId) {
      return false;
    } else if (this.bettingPhase) {
      return true;
    } else if (this.payPhase && this.turnSeat >= 0 && this.slots != null && this.turnSeat < this.slots.size()) {
      PlayerProfile player = (PlayerProfile) this.slots.elementAt(this.turnSeat);
      return player != null && player.slotId == TerrainMidlet.player.slotId;
    } else {
      return false;
    }
  }

  /**
   * Returns true when the seat has a positive bet on any face; an invalid seat gives false.
   * refreshMenu uses it to decide whether to offer the transfer item.
   */
  public boolean hasBets(int seat) {
    if (seat >= 0 && seat < 8) {
      for (int i = 0; i < 6; ++i) {
        if (this.bets[seat][i] > 0) {
          return true;
        }
      }

      return false;
    } else {
      return false;
    }
  }

  /**
   * Mirrors the local seat's ready flag into ready, and falls back to 0 when the player has no
   * seat.
   */
  public void updateReadyState() {
    int mySeat = this.findLocalSeat();
    if (this.slots != null && mySeat >= 0 && mySeat < this.slots.size()) {
      PlayerProfile me = (PlayerProfile) this.slots.elementAt(mySeat);
      this.ready = (me != null && me.ready) ? 1 : 0;
    } else {
      this.ready = 0;
    }
  }

  /**
   * Branch order matters. The first branch catches the case where both turn flags are false,
   * between rounds. The second covers a transfer turn that belongs to someone else. The third
   * covers the local player's own transfer turn. The last covers betting. The numeric codes are
   * passed to ReadyActionCommand as they stand.
   */
  public void refreshMenu() {
    if (!this.bankerTurn && !this.seatTurn) {
      this.menuItem = new MenuItem("Menu", new GameMenuCommand(this));
      if (this.getHostId() == TerrainMidlet.player.slotId) {
        this.centerItem = new MenuItem("Bắt đầu", new ReadyActionCommand(this, 0));
      } else {
        this.updateReadyState();
        this.centerItem = (this.ready == 0) ? new MenuItem("Sẵn sàng", new ReadyActionCommand(this, 0)) : new MenuItem("Hủy Sẵn sàng", new ReadyActionCommand(this, 0));
      }
      this.rightItem = null;
    } else if (this.seatTurn && this.turnSeat != this.findLocalSeat()) {
      this.menuItem = new MenuItem("Menu", new GameMenuCommand(this));
      this.centerItem = null;
      this.rightItem = null;
    } else if (this.seatTurn && this.turnSeat == this.findLocalSeat()) {
      this.menuItem = new MenuItem("Menu", new GameMenuCommand(this));
      // The transfer item appears only when the local seat has chips somewhere.
      this.centerItem = this.hasBets(this.findLocalSeat()) ? new MenuItem("Tả", new ReadyActionCommand(this, 6)) : null;
      this.rightItem = new MenuItem("Bỏ lượt", new ReadyActionCommand(this, 3));
    } else if (this.bankerTurn) {
      this.menuItem = new MenuItem("Menu", new GameMenuCommand(this));
      this.centerItem = new MenuItem("Cược", new ReadyActionCommand(this, 1));
      this.rightItem = null;
    }
  }

  /**
   * Uses the same geometry as paint: 40-pixel cells, 5-pixel gaps, three columns centered on the
   * screen, with rows at y 94 and 144 less paint's 15-pixel touch shift. For example, a 240-wide
   * screen gives columns at x 55, 100
   * and 145. The first cell hit moves the cursor and picks that face.
   */
  private void handleTouch() {
    if (!this.canAct()) {
      return;
    } else if (GameCanvas.pointerTapped) {
      int faceSize = 40;
      int faceSpacing = 5;
      int firstFaceX = GameCanvas.screenWidth / 2 - (3 * faceSize + 2 * faceSpacing) / 2;
      int topRowY = 94 - (GameCanvas.hasPointerEvents ? 15 : 0);   // cupY row
      int bottomRowY = topRowY + faceSize + 10;

      for (int col = 0; col < 3; ++col) {
        int faceX = firstFaceX + col * (faceSize + faceSpacing);
        if (GameCanvas.pointerInRect(faceX, topRowY, faceSize, faceSize)) {
          this.cursor = col;
          this.chooseFace(col);
          return;
        }
      }

      for (int col = 0; col < 3; ++col) {
        int faceX = firstFaceX + col * (faceSize + faceSpacing);
        int face = col + 3;
        if (GameCanvas.pointerInRect(faceX, bottomRowY, faceSize, faceSize)) {
          this.cursor = face;
          this.chooseFace(face);
          return;
        }
      }

    }
  }

  /**
   * During betting, each pick adds one chip to myBets[face], capped at 6, and resends all six
   * values. During the transfer phase, the first pick must be a face holding chips from a seat
   * other than the host id. The second pick must be a different face; it then sends the
   * transfer through placeBet and returns to source picking.
   */
  private void chooseFace(int face) {
    if (!this.canAct()) return;

    if (this.bankerTurn) {
      this.myBets[face]++;
      // The cap keeps each value within the single byte sent by sendMyBets.
      if (this.myBets[face] > 6) this.myBets[face] = 6;
      this.sendMyBets();
    } else if (this.seatTurn) {
      if (this.choosingSource) {
        // Chọn con vật nguồn - kiểm tra có cược không
        boolean hasChip = false;
        for (int i = 0; i < 8; i++) {
          PlayerProfile s = this.getSeat(i);
          if (s != null && s.slotId != -1 && s.slotId != getHostId()) {
            if (this.bets[i][face] > 0) {
              hasChip = true;
              break;
            }
          }
        }
        if (hasChip) {
          this.sourceFace = face;
          this.choosingSource = false;
          // With OK: a dialog without keys would hold the input until the round ends, and the
          // target could not be chosen.
          GameCanvas.showMessage("Đã chọn nguồn: " + this.faceNames[face] + ". Chọn đích để tả.");
        } else {
          GameCanvas.showInfoDialog("Con vật này không có chip để tả!");
        }
      } else {
        // Chọn đích
        if (face != this.sourceFace) {
          this.targetFace = face;
          this.placeBet(this.sourceFace, this.targetFace);
          GameCanvas.showInfoDialog("Đã tả: " + this.faceNames[this.sourceFace] + " -> " + this.faceNames[this.targetFace]);
          this.sourceFace = -1;
          this.targetFace = -1;
          this.choosingSource = true;
        } else {
          GameCanvas.showInfoDialog("Không thể tả cùng một con vật!");
        }
      }
    }
  }

  /**
   * The reset takes precedence: once 6000 ms have passed since setDice, the round resets and the
   * countdowns are skipped. Otherwise, for example, a limit of 10 and 4 elapsed seconds give 6
   * seconds left. Once the elapsed time reaches the limit, the values stop updating and keep their
   * last value.
   */
  private void tickTimers() {
    long now = System.currentTimeMillis();
    if (this.resultPending && this.rollTime > 0L && now - this.rollTime >= (long) this.resetDelayMs) {
      this.resetRound();
    } else {
      if (!this.resultShown) {
        if (this.phaseStartTime == 0L) {
          this.phaseStartTime = now;
        }
        long phaseElapsed = (now - this.phaseStartTime) / 1000L;
        long actionElapsed = (now - this.lastActionTime) / 1000L;
        int limit = this.roundLength / 60;
        if (phaseElapsed < (long) limit) this.bettingSecondsLeft = limit - (int) phaseElapsed;
        if (actionElapsed < (long) limit) this.payingSecondsLeft = limit - (int) actionElapsed;
      }
    }
  }

  /**
   * Draws the panel, dice, face grid, seats, info panel and soft keys in that order. Any exception
   * prints a trace and skips the rest of the frame.
   */
  @Override
  public void paint(Graphics g) {
    try {

      g.setColor(0);
      g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      g.setColor(0x006666);
      g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

      // --- Logic chiều cao kéo màn hình ---
      if (GameCanvas.hasPointerEvents) {
        // On touch screens the bottom panel is drawn 20 pixels higher.
        g.translate(0, -15);
        g.translate(0, -5);
      }

      // --- Panel & khung ---
      g.setColor(0xC5D6EE);
      g.fillRect(0, GameCanvas.screenHeight - 96, GameCanvas.screenWidth, 45);

      // Đường line trang trí
      if (this.lineImage != null && this.lineImage.getWidth() > 0) {
        for (int i = 0; i < GameCanvas.screenWidth / this.lineImage.getWidth(); ++i) {
          // Tiles one strip of lineImage across the panel top in 33-pixel steps.
          GameUtil.drawImageRegion(g, this.lineImage, 0, 16, 33, 8, 0, (i + 1) * 33, GameCanvas.screenHeight - 96, 0);
        }
      }

      g.fillRect(0, GameCanvas.screenHeight - 68, GameCanvas.screenWidth, 68);
      g.fillRect(0, GameCanvas.screenHeight - 96 - 12, 75, 45);
      g.fillRect(GameCanvas.screenWidth - 75, GameCanvas.screenHeight - 96 - 12, 75, 45);

      g.setColor(0x6A95BD);
      g.drawRect(-1, GameCanvas.screenHeight - 96 - 12, 76, 45);
      g.drawRect(GameCanvas.screenWidth - 76, GameCanvas.screenHeight - 96 - 12, 76, 45);

      g.setColor(0x2449);
      g.drawLine(76, GameCanvas.screenHeight - 96 - 12, 76, GameCanvas.screenHeight - 96 + 33);
      g.drawLine(GameCanvas.screenWidth - 77, GameCanvas.screenHeight - 96 - 12, GameCanvas.screenWidth - 77, GameCanvas.screenHeight - 96 + 33);

      if (this.lineImage != null) {
        for (int i = 0; i < GameCanvas.screenWidth; ++i) {
          GameUtil.drawImageRegion(g, this.lineImage, 0, 16, 33, 8, 0, i * 33, GameCanvas.screenHeight - 68, 0);
        }
      }

      g.setColor(0x6A95BD);
      g.drawLine(0, GameCanvas.screenHeight - 60, GameCanvas.screenWidth, GameCanvas.screenHeight - 60);

      if (this.lineImage != null) {
        for (int i = 0; i < 2; ++i) {
          GameUtil.drawImageRegion(g, this.lineImage, 0, 16, 33, 8, 0, i * 33, GameCanvas.screenHeight - 96 - 20, 0);
          GameUtil.drawImageRegion(g, this.lineImage, 0, 16, 33, 8, 0, GameCanvas.screenWidth - i * 33, GameCanvas.screenHeight - 96 - 20, 24);
        }
        GameUtil.drawImageRegion(g, this.lineImage, 0, 0, 33, 8, 0, 66, GameCanvas.screenHeight - 96 - 20, 0);
        GameUtil.drawImageRegion(g, this.lineImage, 0, 8, 33, 8, 0, GameCanvas.screenWidth - 66, GameCanvas.screenHeight - 96 - 20, 24);
      }

      // --- Reset translate ---
      g.translate(0, -g.getTranslateY());
      // Vertical translation is back at 0 here; touch screens then shift the board up by 15.
      if (GameCanvas.hasPointerEvents) {
        g.translate(0, -15);
      }

      // --- Layout bầu cua & cốc ---
      int faceSize = 40;
      // The same layout constants as handleTouch: cupY is 20 + 54 + 20 = 94, and cupYLow is 94 +
      // 40 + 10 = 144.
      int faceGap = 5;
      int screenmid = GameCanvas.screenWidth / 2;
      int layX = screenmid - (3 * faceSize + 2 * faceGap) / 2;
      int layY = 54;
      int cupY = 20 + layY + 20;
      int cupYLow = cupY + faceSize + 10;

      // --- Vẽ xúc xắc ---
      if (this.diceImage != null && (this.resultPending || this.bankerTurn || this.seatTurn)) {
        // Each die frame is a 54-pixel square stacked vertically, so the frame count is the image
        // height divided by 54.
        int diceSize = 54;
        int frameCount = this.diceImage.getHeight() / diceSize;
        int diceGap = 8;
        int diceX = screenmid - (3 * diceSize + 2 * diceGap) / 2;
        long now = System.currentTimeMillis();
        long sinceResult = now - this.rollTime;

        for (int i = 0; i < 3; ++i) {
          int x = diceX + i * (diceSize + diceGap);
          int frameIdx = 0;

          // The rolled faces appear only once 3 s have passed since setDice.
          if (this.resultShown && sinceResult >= 3000L) {
            frameIdx = this.diceResults[i];
          } else if (this.bankerTurn || this.seatTurn) {
            if (now - this.lastFlickerTime >= 200L) {
              this.lastFlickerTime = now;
            }
            frameIdx = (int) ((this.lastFlickerTime / 200L + i) % 6L);
          }

          // Any frame index past the image's frame count falls back to frame 0.
          if (frameIdx >= frameCount) frameIdx = 0;
          GameUtil.drawImageRegion(g, this.diceImage, 0, frameIdx * diceSize, diceSize, diceSize, 0, x, 10, 0);
        }
      }

      if (this.cupImage != null) {
        // Draws the top row as faces 0-2 and the bottom row as faces 3-5, matching the cursor
        // layout.
        for (int col = 0; col < 3; ++col) {
          this.drawFace(g, col, layX + col * (faceSize + faceGap), cupY, faceSize);
        }

        // --- HÀNG DƯỚI ---
        for (int col = 0; col < 3; ++col) {
          this.drawFace(g, col + 3, layX + col * (faceSize + faceGap), cupYLow, faceSize);
        }
      }

      // --- SEATS VÀ PANEL ---
      g.setColor(0x006666);
      // Repaints the bottom band so the seats are drawn over a clean background.
      g.fillRect(0, GameCanvas.screenHeight - 65, GameCanvas.screenWidth, 70);

      this.drawSeats(g);
      // Works out to 144 + 40 + 20 = 204, the y used for the transfer hint line.
      int panelY = cupYLow + faceSize + 20;  // panel dưới 2 hàng bầu cua
      this.drawPanelWide(g, layY, panelY);

      // Reset
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      // Clears both the translation and the clip so the overlay and the soft-key labels use plain
      // screen coordinates.
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

      // --- Overlay & buttons ---
      BaseScreen.drawOverlay(g);
      // Soft-key labels sit 12 pixels above the bottom on touch screens and 3 pixels otherwise.
      int buttonOffset = GameCanvas.hasPointerEvents ? 12 : 3;

      // Labels are hidden whenever another screen is active.
      if (GameCanvas.activeScreen == null) {
        if (this.menuItem != null) {
          Fonts.defaultFont.drawString(g, this.menuItem.label, 5, GameCanvas.screenHeight - Fonts.defaultFont.getHeight() - buttonOffset, 0);
        }
        if (this.centerItem != null) {
          Fonts.defaultFont.drawString(g, this.centerItem.label, GameCanvas.screenWidth / 2, GameCanvas.screenHeight - Fonts.defaultFont.getHeight() - buttonOffset, 2);
        }
        if (this.rightItem != null) {
          Fonts.defaultFont.drawString(g, this.rightItem.label, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - Fonts.defaultFont.getHeight() - buttonOffset, 1);
        }
      }

    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  private void drawFace(Graphics g, int face, int x, int y, int size) {   // x,y là góc trên trái của ô
    // Hiệu ứng phát sáng
    if (this.canAct() && this.cursor == face) {
      // The highlight ring is drawn as dots every 10 degrees at three radii; for size 40 these are
      // 23, 22 and 21.
      int cx = x + size / 2;
      int cy = y + size / 2;
      g.setColor(65280);
      int radius = size / 2 + 3;
      for (int r = radius; r >= radius - 2; r--) {
        for (int a = 0; a < 360; a += 10) {
          int rx = cx + (int)(r * Math.cos(a * Math.PI / 180));
          int ry = cy + (int)(r * Math.sin(a * Math.PI / 180));
          if (rx >= 0 && rx < GameCanvas.screenWidth && ry >= 0 && ry < GameCanvas.screenHeight)
            g.drawLine(rx, ry, rx, ry);
        }
      }
      g.setColor(16776960);
      // A yellow stem and a four-row triangle under the cell mark the cursor.
      g.fillRect(cx - 1, y + size + 4, 3, 6);
      int arrowY = y + size;
      for (int row = 0; row < 4; ++row) {
        int w = row + 1;
        for (int px = cx - w; px <= cx + w; ++px) g.drawLine(px, arrowY, px, arrowY);
        ++arrowY;
      }
    }

    // Vẽ cốc (odat.png tại (x,y))
    if (this.cupImage != null) {
      GameUtil.drawImageRegion(g, this.cupImage, 0, face * size, size, size, 0, x, y, 0);
    }

    // Kết quả số khi hiện
    long timeSinceReset = System.currentTimeMillis() - this.rollTime;
    // After the 3-second reveal, each face that came up is filled green, its sprite is redrawn on
    // top, and its count is drawn in the center.
    if (this.resultShown && this.faceCounts[face] > 0 && timeSinceReset >= 3000L) {
      g.setColor(65280);
      g.fillRect(x, y, size, size);
      if (this.cupImage != null) {
        GameUtil.drawImageRegion(g, this.cupImage, 0, face * size, size, size, 0, x, y, 0);
      }
      Fonts.titleFont.drawString(g, String.valueOf(this.faceCounts[face]), x + size / 2, y + size / 2, 2);
    }

    // Vẽ chip góc phải dưới ô
    this.drawChips(g, x, y, size, face);
  }

  // Vẽ chip sát góc phải dưới cốc
  private void drawChips(Graphics g, int x, int y, int size, int face) {
    // Draws at most 4 chips, one per occupied seat other than the host id that has a bet on
    // this face. They run right to left from the cell's bottom-right corner.
    int chipSize = 12;   // Kích thước chip nhỏ
    int rightMargin = 16; // Lùi từ mép phải
    int bottomMargin = 16; // Lùi từ mép dưới
    int maxChips = 4;    // Tối đa 4 chip ở một góc
    int rightX = x + size - rightMargin;  // Vị trí bắt đầu từ phải (sát mép)
    int bottomY = y + size - bottomMargin; // Vị trí bắt đầu từ dưới
    int count = 0;
    int hostId = this.getHostId();

    for (int i = 0; i < 8 && count < maxChips; i++) {
      if (this.slots != null && i < this.slots.size()) {
        PlayerProfile player = (PlayerProfile)this.slots.elementAt(i);
        if (player != null && player.slotId != -1 && player.slotId != hostId) {
          int amount = this.bets[i][face];
          if (amount > 0) {
            // Vẽ từ PHẢI sang TRÁI, bắt đầu sát mép phải dưới
            int chipX = rightX - count * chipSize;
            // The color index is the seat's position among occupied non-host seats. For
            // example, with seats 0, 1 and 3 occupied and seat 0 the host's, seat 3 gets index 1.
            // drawSeatChips uses the same rule, so a player's chip color matches on the board and
            // at the seat.
            int idx = 0;
            for (int j = 0; j <= i; j++) {
              if (j < this.slots.size()) {
                PlayerProfile tmp = (PlayerProfile)this.slots.elementAt(j);
                if (tmp.slotId != -1 && tmp.slotId != hostId) {
                  if (j == i) break;
                  idx++;
                }
              }
            }
            // The index picks a 12-pixel row of chipImage, or a fill color when the image failed
            // to load.
            int colorIdx = idx % 4;
            if (this.chipImage != null) {
              GameUtil.drawImageRegion(g, this.chipImage, 0, colorIdx * chipSize, chipSize, chipSize, 0, chipX, bottomY, 0);
              g.setColor(0);
              Fonts.smallFont.drawString(g, String.valueOf(amount), chipX + chipSize / 2, bottomY + 8, 2);
            } else {
              int[] colors = {65280, 16776960, 16711680, 16711935};
              g.setColor(colors[colorIdx]);
              g.fillRect(chipX, bottomY, chipSize, chipSize);
              g.setColor(0);
              g.drawRect(chipX, bottomY, chipSize, chipSize);
              Fonts.defaultFont.drawString(g, String.valueOf(amount), chipX + chipSize / 2, bottomY + 8, 2);
            }
            count++;
          }
        }
      }
    }
  }

  /**
   * Draws nothing when the seat list is empty. With mapType 7, every seat is drawn at slot 0's
   * position; otherwise seat i is drawn at slotX[i], slotY[i], for at most 8 seats.
   */
  private void drawSeats(Graphics g) {
    if (this.slots != null && !this.slots.isEmpty()) {
      int hostId = this.getHostId();
      if (RoomScene.mapType != 7) {
        for (int i = 0; i < 8 && i < this.slots.size(); ++i) {
          PlayerProfile player = (PlayerProfile) this.slots.elementAt(i);
          if (player != null && player.slotId != -1) {
            // Odd seats shift the name anchor left and use alignment 0; even seats shift right and
            // use alignment 2.
            boolean odd = i % 2 != 0;
            int nameDx = this.slotX[i] + (odd ? -2 : 2);
            int nameDy = this.slotY[i] + (GameCanvas.hasPointerEvents ? 8 : 13);
            int alignRight = odd ? 0 : 2;
            Gunner.drawWeapon(g, player.setIndex, 5, nameDx, nameDy, alignRight, player.currentTable);
            player.draw(g, nameDx, nameDy, alignRight);
            if (player.clanIcon != null) {
              g.drawImage(player.clanIcon, this.slotX[i] - 18, this.slotY[i] - (BaseScreen.commandBarHeight - 4), 0);
            }
            RoomScene.drawTile(g, player.rank, this.slotX[i], this.slotY[i] - 21, 3);
            // Odd seats always use highlightFont, while even seats use nameFont unless mapType is
            // 5.
            Fonts font = RoomScene.mapType != 5 && i % 2 == 0 ? Fonts.nameFont : Fonts.highlightFont;
            font.drawString(g, player.name, this.slotX[i], this.slotY[i] + 15, 2);
            this.drawSeatChips(g, i, this.slotX[i], this.slotY[i] + 5, hostId);
            this.drawPlayerMoney(g, player, this.slotX[i], this.slotY[i] + 25);
            this.drawPlayerStatus(g, player, this.slotX[i], this.slotY[i], hostId);
          }
        }
      } else {
        for (int i = 0; i < this.slots.size(); ++i) {
          PlayerProfile player = (PlayerProfile) this.slots.elementAt(i);
          if (player != null && player.slotId != -1) {
            boolean odd = i % 2 != 0;
            int nameDx = this.slotX[0] + (odd ? -2 : 2);
            int nameDy = this.slotY[0] + (GameCanvas.hasPointerEvents ? 8 : 13);
            int alignRight = odd ? 0 : 2;
            Gunner.drawWeapon(g, player.setIndex, 5, nameDx, nameDy, alignRight, player.currentTable);
            player.draw(g, nameDx, nameDy, alignRight);
            if (player.clanIcon != null) {
              g.drawImage(player.clanIcon, this.slotX[0] - 18, this.slotY[0] - (BaseScreen.commandBarHeight - 4), 0);
            }
            RoomScene.drawTile(g, player.rank, this.slotX[0], this.slotY[0] - 21, 3);
            Fonts font = i % 2 != 0 ? Fonts.highlightFont : Fonts.nameFont;
            font.drawString(g, player.name, this.slotX[0], this.slotY[0] + 15, 2);
            this.drawSeatChips(g, i, this.slotX[0], this.slotY[0] + 5, hostId);
            this.drawPlayerMoney(g, player, this.slotX[0], this.slotY[0] + 25);
            this.drawPlayerStatus(g, player, this.slotX[0], this.slotY[0], hostId);
          }
        }
      }

    }
  }

  /**
   * The hostId parameter receives getHostId, so the host's seat gets no chip.
   * Others show one chip holding the total of their six bets.
   */
  private void drawSeatChips(Graphics g, int seatIndex, int cx, int cy, int hostId) {
    if (this.slots == null) return;
    if (seatIndex < 0 || seatIndex >= this.slots.size()) return;
    PlayerProfile player = (PlayerProfile) this.slots.elementAt(seatIndex);
    if (player == null || player.slotId == -1 || player.slotId == hostId) return;

    int totalChips = 0;
    for (int i = 0; i < 6; i++) {
      totalChips += this.bets[seatIndex][i];
    }

    if (totalChips > 0) {
      int idx = 0;
      for (int i = 0; i <= seatIndex; i++) {
        if (i < this.slots.size()) {
          PlayerProfile tmp = (PlayerProfile) this.slots.elementAt(i);
          if (tmp.slotId != -1 && tmp.slotId != hostId) {
            if (i == seatIndex) break;
            idx++;
          }
        }
      }
      int colorIdx = idx % 4;
      int chipSize = 12;
      int chipX = cx - chipSize / 2;
      int chipY = cy;
      if (this.chipImage != null) {
        GameUtil.drawImageRegion(g, this.chipImage, 0, colorIdx * chipSize, chipSize, chipSize, 0, chipX, chipY, 0);
        g.setColor(0);
        Fonts.smallFont.drawString(g, String.valueOf(totalChips), chipX + 6, chipY + 8, 2);
      } else {
        int[] colors = {65280, 16776960, 16711680, 16711935};
        g.setColor(colors[colorIdx]);
        g.fillRect(chipX, chipY, chipSize, chipSize);
        g.setColor(0);
        g.drawRect(chipX, chipY, chipSize, chipSize);
        Fonts.defaultFont.drawString(g, String.valueOf(totalChips), chipX + 6, chipY + 8, 2);
      }
    }
  }

  /**
   * Draws the player's chips, shortened by formatMoney, followed by the unit suffix.
   */
  private void drawPlayerMoney(Graphics g, PlayerProfile s, int nx, int ny) {
    if (s == null || s.slotId == -1) return;
    String moneyStr = formatMoney(s.gold) + Strings.unitSuffix();
    Fonts.smallFont.drawString(g, moneyStr, nx, ny, 2);
  }

  /**
   * The host gets the own-seat mark. Other players show "ok" only when they are ready
   * and no phase is running.
   */
  private void drawPlayerStatus(Graphics g, PlayerProfile s, int nx, int ny, int hostId) {
    if (s == null || s.slotId == -1) return;
    if (s.slotId == hostId) {
      Fonts.smallFont.drawString(g, Strings.ownMarkText(), nx, ny - 32, 2);
    } else if (!this.payPhase && !this.bettingPhase && s.ready) {   // <- show "ok" when ready
      Fonts.smallFont.drawString(g, "ok", nx, ny - 32, 2);
    }
  }

  /**
   * In result mode it shows the header and the local payout. During the last 3 seconds before the
   * reset it also shows a countdown: seconds = remaining / 1000 + 1, so 2400 ms left shows 3.
   * Otherwise it shows the round limit and the current phase countdown.
   */
  private void drawPanelWide(Graphics g, int top, int hintY) {
    int centerX = GameCanvas.screenWidth / 2;
    if (this.resultShown) {
      Fonts.titleFont.drawString(g, "KẾT QUẢ!", centerX, top + 10, 2);
      int localSeat = this.findLocalSeat();
      if (localSeat >= 0 && this.payouts[localSeat] != 0L) {
        long payout = this.payouts[localSeat];
        String text = payout > 0L ? "Thắng: +" + payout + " xu" : "Thua: " + payout + " xu";
        // With top at 54, the payout line lands at y 182 and the reset line at y 197.
        Fonts.smallFont.drawString(g, text, centerX, top * 3 + 20, 2);
      }
      if (this.resultPending && this.rollTime > 0L) {
        long remaining = (long) this.resetDelayMs - (System.currentTimeMillis() - this.rollTime);
        if (remaining > 0L) {
          int seconds = (int) (remaining / 1000L) + 1;
          if (seconds <= 3) {
            String text = "Reset sau: " + seconds + "s";
            Fonts.smallFont.drawString(g, text, centerX, top * 3 + 35, 2);
          }
        }
      }
    } else {
      int total = this.roundLength / 60;   // giây tổng
      String text = "Th\u1eddi gian: " + total + "s";
      Fonts.smallFont.drawString(g, text, centerX, top + 5, 2);
      if (this.bettingPhase) {
        text = "Giai \u0111o\u1ea1n c\u01b0\u1ee3c - " + this.bettingSecondsLeft + "s";
        Fonts.smallFont.drawString(g, text, centerX, top + 5 + 15, 2);
      } else if (this.payPhase) {
        text = "Giai \u0111o\u1ea1n t\u1ea3 - " + this.payingSecondsLeft + "s";
        if (this.slots != null && this.turnSeat >= 0 && this.turnSeat < this.slots.size()) {
          PlayerProfile tmpSeat = (PlayerProfile) this.slots.elementAt(this.turnSeat);
          if (tmpSeat != null) {
            text = "T\u1ea3 c\u01b0\u1ee3c - " + tmpSeat.name + " - " + this.payingSecondsLeft + "s";
          }
        }
        Fonts.smallFont.drawString(g, text, centerX, top + 5 + 15, 2);
      }
    }

    // The source/target hint is shown only to the player acting in the transfer phase.
    if (this.seatTurn && this.canAct() && this.sourceFace >= 0) {
      String text;
      if (this.targetFace < 0) {
        text = "Ngu\u1ed3n: " + this.faceNames[this.sourceFace] + " - Ch\u1ecdn \u0111\u00edch";
        Fonts.smallFont.drawString(g, text, 10, hintY, 0);
      } else {
        text = "T\u1ea3: " + this.faceNames[this.sourceFace] + " -> " + this.faceNames[this.targetFace];
        Fonts.smallFont.drawString(g, text, 10, hintY, 0);
      }
    }

    if (this.teamId != 0) {
      Fonts.smallFont.drawString(g, this.teamId + Strings.unitSuffix(), centerX, 250, 3);
    }
  }

  /**
   * Truncates to whole units: 1,500,000 gives "1tr", 2,500 gives "2k", and 999 stays "999".
   */
  private String formatMoney(long chips) {
    if (chips >= 1000000000L) {
      return chips / 1000000000L + "tỷ";
    } else if (chips >= 1000000L) {
      return chips / 1000000L + "tr";
    } else {
      return chips >= 1000L ? chips / 1000L + "k" : String.valueOf(chips);
    }
  }

  @Override
  public void handleInput() {
    // The table runs its own soft keys below, so the room's input handling is not called.
    // Touch input is handled before keys, so a tap and a key press in the same frame can both pick
    // a face.
    this.handleTouch();
    // During a turn the local player can act on, keys 2 and 8 swap rows by adding or subtracting
    // 3, keys 4 and 6 wrap over 0..5, and key 5 picks the face. Each handler clears its flag and
    // returns, so at most one key acts per frame. For example, cursor 5 plus right gives 0, and
    // cursor 1 plus up gives 4.
    if ((this.bankerTurn || this.seatTurn) && this.canAct()) {
      if (GameCanvas.keyDownFlags[2]) {
        GameCanvas.keyDownFlags[2] = false;
        if (this.cursor >= 3) {
          this.cursor -= 3;   // lên hàng trên
        } else {
          this.cursor += 3;   // xuống hàng dưới
        }
        return;
      }
      if (GameCanvas.keyDownFlags[4]) {   // trái
        GameCanvas.keyDownFlags[4] = false;
        --this.cursor;
        if (this.cursor < 0) {
          this.cursor = 5;   // vòng lại
        }
        return;
      }
      if (GameCanvas.keyDownFlags[6]) {   // phải
        GameCanvas.keyDownFlags[6] = false;
        ++this.cursor;
        if (this.cursor > 5) {
          this.cursor = 0;
        }
        return;
      }
      if (GameCanvas.keyDownFlags[8]) {
        GameCanvas.keyDownFlags[8] = false;
        if (this.cursor < 3) {
          this.cursor += 3;   // xuống hàng dưới
        } else {
          this.cursor -= 3;   // lên hàng trên
        }
        return;
      }

      if (GameCanvas.keyDownFlags[5]) {   // số 5
        GameCanvas.keyDownFlags[5] = false;
        this.chooseFace(this.cursor);
        return;
      }
    }

    // Reached by key 5 only when the cursor block above did not consume it. It runs whatever
    // command the center item holds.
    if (GameCanvas.keyDownFlags[5] || BaseScreen.isPressed((byte) 2)) {
      GameCanvas.keyDownFlags[5] = false;
      if (this.centerItem != null && this.centerItem.action != null) {
        this.centerItem.action.execute();
      }
    }

    // Runs the menu command unless key 5 is held down.
    if ((GameCanvas.keyDownFlags[12] || BaseScreen.isPressed((byte) 0)) && !GameCanvas.keyPressFlags[5]) {
      GameCanvas.keyDownFlags[12] = false;
      if (this.menuItem != null && this.menuItem.action != null) {
        this.menuItem.action.execute();
      }
    }

    // By operator precedence the key-5 check gates only the action press, so key 13 alone always
    // runs the right item.
    if (GameCanvas.keyDownFlags[13] || BaseScreen.isPressed((byte) 1) && !GameCanvas.keyPressFlags[5]) {
      GameCanvas.keyDownFlags[13] = false;
      if (this.rightItem != null && this.rightItem.action != null) {
        this.rightItem.action.execute();
      }
    }

  }

}
