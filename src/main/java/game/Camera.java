/*
 * The match camera: the view origin in world pixels and what it follows. mode 0 is the free
 * camera (keys and screen edges pan it; it keeps following the shot in flight until panned),
 * 1 follows its target (only then do the local player's controls run), 2 holds still and 3
 * follows a point set by focus. One instance per match lives in GameState.camera; the view
 * state is static so the drawing code can read it directly.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class Camera {
    public static int offsetX;
    public static int offsetY;
    public static int mode;
    /**
     * A pan request for this frame, -20 to 20; update applies it and clears it.
     */
    public static int panX;
    public static int panY;
    /**
     * 2 draws the blinking red border over the match.
     */
    public static int flashMode;
    /**
     * Drift of the menu background; the main menu advances it every frame.
     */
    public static int scroll;
    /**
     * What the camera follows: 0 nothing, 1 a player, 2 a shot, 3 a point.
     */
    private int targetKind;
    private int targetPlayer;
    private Checks targetShot;
    private int targetX;
    private int targetY;

    public Camera() {
        Camera.mode = 1;
        Camera.flashMode = 0;
        Camera.panX = 0;
        Camera.panY = 0;
    }

    /**
     * Applies the world translation; paint undoes it before drawing the HUD.
     */
    public static void draw(Graphics g) {
        g.translate(-Camera.offsetX, -Camera.offsetY);
    }

    public final void focusPlayer(int index) {
        this.targetKind = 1;
        this.targetPlayer = index;
        Camera.mode = 1;
    }

    public final void focusShot(Checks shot) {
        this.targetKind = 2;
        this.targetShot = shot;
        Camera.mode = 1;
    }

    public final void focus(int x, int y) {
        this.targetKind = 3;
        this.targetX = x;
        this.targetY = y;
    }

    /**
     * Applies a pan request, otherwise eases a quarter of the way toward the target each frame,
     * then keeps the view inside the map.
     */
    public final void update() {
        if (Camera.panX != 0 || Camera.panY != 0) {
            Camera.offsetX += Camera.panX;
            Camera.offsetY += Camera.panY;
            Camera.panX = 0;
            Camera.panY = 0;
            this.targetKind = 0;
        }
        else if (Camera.mode != 2) {
            int x = 0;
            int y = 0;
            boolean follow = true;
            if (this.targetKind == 2 && this.targetShot != null && GameState.shots != null && GameState.shots.items.contains(this.targetShot)) {
                x = this.targetShot.posX;
                y = this.targetShot.posY;
            }
            else if (this.targetKind == 3) {
                x = this.targetX;
                y = this.targetY;
            }
            else if (Camera.mode == 0 && this.targetKind != 0 && GameState.shots != null && !GameState.shots.items.isEmpty()) {
                // The free camera keeps up with the shot in flight until the player pans.
                Checks shot = (Checks) GameState.shots.items.elementAt(0);
                x = shot.posX;
                y = shot.posY;
            }
            else if (this.targetKind == 1 && PlayerRoster.players != null && this.targetPlayer >= 0 && this.targetPlayer < PlayerRoster.players.length && PlayerRoster.players[this.targetPlayer] != null) {
                x = PlayerRoster.players[this.targetPlayer].posX;
                y = PlayerRoster.players[this.targetPlayer].posY;
            }
            else {
                follow = false;
            }
            if (follow) {
                int dx = x - GameCanvas.screenWidth / 2 - Camera.offsetX;
                int dy = y - GameCanvas.screenHeight / 2 - Camera.offsetY;
                Camera.offsetX += (dx / 4 != 0) ? dx / 4 : dx;
                Camera.offsetY += (dy / 4 != 0) ? dy / 4 : dy;
            }
        }
        if (DataTable.mapWidth > GameCanvas.screenWidth) {
            if (Camera.offsetX < 0) {
                Camera.offsetX = 0;
            }
            if (Camera.offsetX > DataTable.mapWidth - GameCanvas.screenWidth) {
                Camera.offsetX = DataTable.mapWidth - GameCanvas.screenWidth;
            }
        }
        else {
            Camera.offsetX = (DataTable.mapWidth - GameCanvas.screenWidth) / 2;
        }
        if (Camera.offsetY > DataTable.mapHeight - GameCanvas.screenHeight) {
            Camera.offsetY = DataTable.mapHeight - GameCanvas.screenHeight;
        }
        if (Camera.offsetY < -GameCanvas.screenHeight) {
            Camera.offsetY = -GameCanvas.screenHeight;
        }
    }
}
