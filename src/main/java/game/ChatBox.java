/*
 * Despite its name, the shots in flight of a match (GameState.shots): startShot turns a shot
 * received from the server into one Checks per bullet, update and paint advance and draw them,
 * and each shot reports its end through notifyMove. When the last one has ended, the shot is
 * over: pendingSend makes GameState send its "done" (23) once every gunner has settled, and the
 * packet reader, which waits on PacketDispatcher.lock after a shot message, is woken through
 * GameCanvas.syncPending. The static part holds the shared state of the special shots: the
 * angle of the spreading ones, the lightning lines (scatter) and the reels (ReelStrip).
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChatBox {
    public static byte angle;
    public static boolean shotsInFlight;
    /**
     * Shots of the current volley that have not ended yet.
     */
    public static int shotCount;
    public static boolean pendingSend;
    public static int bulletCount;
    /**
     * Lightning lines from a point to a target, drawn while scatterReady is set.
     */
    public static Vector scatter = new Vector();
    public static boolean scatterReady;
    private static int scatterTimer;
    public static Vector reels = new Vector();
    /**
     * The Checks still flying.
     */
    public Vector items = new Vector();
    /**
     * Shots that have already reported their end, so a second report is ignored.
     */
    private Vector ended = new Vector();
    /**
     * 1 for a critical shot: the shots use their second art set.
     */
    public int mode;
    public int phase;
    /**
     * Age at which a type 17 or 19 shot splits (the second force).
     */
    public int forceLimit;

    public ChatBox() {
    }

    /**
     * Clears what a previous match left (message 20).
     */
    public static void resetShots() {
        ChatBox.shotsInFlight = false;
        ChatBox.pendingSend = false;
        ChatBox.shotCount = 0;
        ChatBox.scatter.removeAllElements();
        ChatBox.scatterReady = false;
        ChatBox.reels.removeAllElements();
    }

    public final void startShot(byte critical, byte ownerIndex, byte shootType, short[][] xs, short[][] ys, byte shotKind, byte force2, short[][] hitXs, short[][] hitYs, int bulletId) {
        this.mode = critical;
        this.forceLimit = force2;
        this.phase = 0;
        this.ended.removeAllElements();
        ChatBox.shotsInFlight = true;
        ChatBox.pendingSend = false;
        ChatBox.shotCount = 0;
        for (int i = 0; i < xs.length; ++i) {
            if (xs[i] != null && xs[i].length > 0) {
                ++ChatBox.shotCount;
            }
        }
        Checks first = null;
        for (int i = 0; i < xs.length; ++i) {
            if (xs[i] == null || xs[i].length == 0) {
                continue;
            }
            Checks shot = (shootType == 48) ? new Checks(shootType, xs[i], ys[i], ownerIndex, hitXs[i], hitYs[i]) : new Checks(shootType, xs[i], ys[i], ownerIndex, bulletId);
            // A shot can end inside its constructor (types 31, 32 and 35).
            if (!this.ended.contains(shot)) {
                this.items.addElement(shot);
                if (first == null) {
                    first = shot;
                }
            }
        }
        if (ChatBox.shotCount == 0) {
            this.finish();
        }
    }

    /**
     * A shot reports its end (impact or leaving the map).
     */
    public final void notifyMove(Checks shot, boolean impact, int x, int y, int lastX, int lastY, int owner) {
        if (this.ended.contains(shot)) {
            return;
        }
        this.ended.addElement(shot);
        this.items.removeElement(shot);
        if (--ChatBox.shotCount <= 0) {
            this.finish();
        }
    }

    private void finish() {
        ChatBox.shotCount = 0;
        ChatBox.shotsInFlight = false;
        ChatBox.pendingSend = true;
        // The shooter leaves its shooting state (4, set by Gunner.shoot), or it could not walk again.
        Gunner shooter = PlayerRoster.getCurrentPlayer();
        if (shooter != null && shooter.state == 4) {
            shooter.state = 0;
        }
        // The reader may not be waiting yet, so it is woken a little later by the game loop.
        GameCanvas.syncCounter = 0;
        GameCanvas.syncPending = true;
    }

    public final void update() {
        for (int i = this.items.size() - 1; i >= 0; --i) {
            if (i < this.items.size()) {
                ((Checks) this.items.elementAt(i)).setPath();
            }
        }
        for (int i = ChatBox.reels.size() - 1; i >= 0; --i) {
            ReelStrip reel = (ReelStrip) ChatBox.reels.elementAt(i);
            if (GameCanvas.frameCounter % 10 == 0) {
                --reel.life;
            }
            reel.update();
        }
        if (ChatBox.scatterReady && ++ChatBox.scatterTimer > 15) {
            ChatBox.scatterTimer = 0;
            ChatBox.scatterReady = false;
            ChatBox.scatter.removeAllElements();
        }
    }

    public final void paint(Graphics g) {
        for (int i = 0; i < this.items.size(); ++i) {
            ((Checks) this.items.elementAt(i)).paint(g);
        }
        for (int i = 0; i < ChatBox.reels.size(); ++i) {
            ((ReelStrip) ChatBox.reels.elementAt(i)).draw(g);
        }
        if (ChatBox.scatterReady) {
            g.setColor((GameCanvas.frameCounter % 2 == 0) ? 0xFFFFFF : 0x80E0FF);
            for (int i = 0; i < ChatBox.scatter.size(); ++i) {
                ScrollState line = (ScrollState) ChatBox.scatter.elementAt(i);
                int midX = (line.offset + line.targetX) / 2 + GameUtil.randomInRange(-8, 8);
                int midY = (line.direction + line.targetY) / 2;
                g.drawLine(line.offset, line.direction, midX, midY);
                g.drawLine(midX, midY, line.targetX, line.targetY);
            }
        }
    }

    /**
     * Special impacts of some shot types.
     */
    public static void hitAt(int x, int y) {
        new Effect(x, y, 8);
        DataTable.consumeTile(x, y, 4);
    }

    public static void spreadAt(int x, int y) {
        for (int i = -1; i <= 1; ++i) {
            new Effect(x + i * 25, y, 0);
            DataTable.consumeTile(x + i * 25, y, 14);
        }
    }

    /**
     * A reel (a whirling column) rises at x.
     */
    public static void turnAt(int x) {
        ChatBox.reels.addElement(new ReelStrip(x));
    }

    /**
     * A breaking shot shakes the whole view.
     */
    public static void onBreak() {
        GameState.quakeX = Camera.offsetX + GameCanvas.screenWidth / 2;
        GameState.quakeY = Camera.offsetY + GameCanvas.screenHeight / 2;
        GameState.quakeActive = true;
    }

    public static void onBounce() {
        GameState.shots.phase = 1;
    }

    /**
     * Ends every shot still flying.
     */
    public static void clearAll() {
        ChatBox box = GameState.shots;
        for (int i = box.items.size() - 1; i >= 0; --i) {
            box.notifyMove((Checks) box.items.elementAt(i), false, 0, 0, 0, 0, 0);
        }
    }

    /**
     * The point a type 19 shot splits at: a burst there.
     */
    public static void splitAt(int x, int y) {
        new Effect(x, y, 7);
    }

    public final void onPit(int x, int y) {
        DataTable.consumeTile(x, y + 10, 16);
    }

    public final void onFlag(int x, int y) {
        new Effect(x, y, 1);
    }

    static {
        try {
            ReelStrip.sprite = Image.createImage("/effect/reel.png");
        } catch (Exception e) {
        }
    }
}
