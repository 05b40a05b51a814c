/*
 * Per-turn countdown in whole seconds. reset loads the duration, tick lowers seconds once per
 * elapsed wall-clock second while running, and paint shows the number in the top-right corner of
 * the game or grid menu screen. At most one second is counted per tick call, so tick must be
 * called often.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class CountdownTimer
{
  public int seconds;
  private int duration;
  private long startTime = System.currentTimeMillis();

  private boolean running = true;

  public final void setDuration(byte duration) {
    this.duration = duration;
  }

  public final void reset() {
    this.seconds = this.duration;
    new StringBuffer("[z] second= ").append(this.seconds);
    this.running = true;
  }

  public final void stop() {
    // Only the local player's turn can be stopped this way; otherwise the timer keeps running.
    if (PlayerRoster.isLocalTurn()) {
      PlayerRoster.players[GameState.localPlayerIndex].isBlocked = false;
      Game.getInstance().sendResume();
      this.running = false;
    }
  }

  public final void tick() {
    boolean elapsed = false;
    if (System.currentTimeMillis() - this.startTime >= 1000L) {
      // startTime jumps to the current time, so any delay beyond 1000 ms is not carried into the
      // next second.
      this.startTime = System.currentTimeMillis();
      elapsed = true;
    }
    if ((elapsed) && (this.running)) {
      this.seconds -= 1;
      // well past zero, wake waiting threads every five seconds
      if ((this.seconds < -10) && (this.seconds % 5 == 0)) {
        synchronized (PacketDispatcher.lock) {
          PacketDispatcher.lock.notifyAll();
        }
      }
      // When seconds reaches exactly 0 on the game screen, the current player's itemId is cleared
      // to -1.
      if ((GameCanvas.sceneManager == GameState.instance) && (this.seconds == 0)) {
        if ((PlayerRoster.getCurrentPlayer() != null) && (PlayerRoster.getCurrentPlayer().itemId != -1)) PlayerRoster.getCurrentPlayer().itemId = -1;

        return;
      }
    }
  }

  public final void paint(Graphics g) {
    if (this.running) {
      if (GameCanvas.sceneManager == GameState.instance) {
        Fonts.titleFont.drawString(g, Integer.toString(this.seconds), GameCanvas.screenWidth - 16, 2 + (GameCanvas.hasPointerEvents ? 25 : 0), 2);
      }

      if (GameCanvas.sceneManager == GridMenuScreen.instance) {
        Fonts.titleFont.drawString(g, Integer.toString(this.seconds), GameCanvas.screenWidth - 16, 2, 2);
      }
    }
  }

  public final void pause() {
    this.running = false;
  }
}
