/*
 * Weather particle layer with two modes: mode 0 is snow (image flakes and small squares) and mode
 * 1 is short slanted lines. init sizes the arrays and scatters particles over the world, and
 * update moves them each frame. The three paint methods draw different subsets so a caller can
 * layer them around other scenery: kind 2 goes to paintFront, the rest to paintBack, and in mode 1
 * paintMid draws every particle again. init must run before update or any paint.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SnowEffect
{
  private int[] xs;
  private int[] ys;
  private int[] speeds;
  private int[] sizes;
  private static Image snowImage;
  private int[] kinds;
  private int count;
  private int mode;
  private boolean[] flags;
  public int spawnOffset = 0;
  /**
   * minCount, maxCount, minSize and maxSize only affect mode 1 and must be set before init.
   */
  public int minCount = 99;
  public int maxCount = 100;
  public int minSize = 15;
  public int maxSize = 20;
  public int maxDrift = 7;

  // mode 0 draws snow flakes, mode 1 draws falling streaks
  public final void init(int newMode)
  {
    this.mode = newMode;
    if (this.mode == 0) {
      // Mode 0 always uses between 150 and 200 particles.
      this.count = GameUtil.randomInRange(150, 200);
    }if (this.mode == 1) {
      this.count = GameUtil.randomInRange(this.minCount, this.maxCount);
    }if (snowImage == null) try {
        // The image is static and loaded once; a failed load is ignored and leaves it null.
        snowImage = Image.createImage("/tuyet.png");
      }
      catch (Exception e)
      {
      }

    this.xs = new int[this.count];
    this.ys = new int[this.count];
    this.speeds = new int[this.count];
    this.sizes = new int[this.count];
    this.kinds = new int[this.count];
    this.flags = new boolean[this.count];

    for (int i = 0; i < this.count; i++) {
      this.xs[i] = GameUtil.randomInRange(-10, DataTable.mapWidth);
      // Spawns from up to 100 px above the top down to spawnOffset above the world bottom.
      this.ys[i] = GameUtil.randomInRange(-100, DataTable.mapHeight - this.spawnOffset);
      this.speeds[i] = 0;
      // sizes is the fall distance per update: 1 to 3 px for snow, minSize to maxSize for streaks.
      if (this.mode == 0) this.sizes[i] = GameUtil.randomInRange(1, 3);
      if (this.mode == 1) this.sizes[i] = GameUtil.randomInRange(this.minSize, this.maxSize);
      // kinds picks the paint layer: 2 goes to paintFront and other values to paintBack.
      this.kinds[i] = GameUtil.randomInRange(1, 3);
      if ((this.kinds[i] == 2) && (i % 2 == 0)) {
        this.flags[i] = true;
      }
    }
  }

  public final void update() {
    for (int i = 0; i < this.count; i++) {
      this.ys[i] += this.sizes[i];

      // Snow drifts sideways by aimX / 16 per frame; for example, aimX 64 gives 4 px.
      if (this.mode == 0) this.speeds[i] = (GameState.aimX >> 4);

      // In mode 1 the drift value is set here; the sideways move and the respawn check below run
      // in both modes.
      if (this.mode == 1) this.speeds[i] = (GameState.aimX == 0 ? 1 : GameState.aimX > 0 ? this.maxDrift : -this.maxDrift);
      {
        this.xs[i] += this.speeds[i];
        // A particle that leaves the area is respawned at a random spot. One that fell past the
        // backdrop bottom also creates an Effect of type 6 where it landed.
        if ((this.ys[i] < -200) || (this.ys[i] > DataTable.mapHeight + 40) || (this.xs[i] > DataTable.mapWidth) || (this.xs[i] < -10))
        {
          if (this.ys[i] > DataTable.mapHeight + 40) new Effect(this.xs[i], this.ys[i], 6);

          this.xs[i] = GameUtil.randomInRange(-10, DataTable.mapWidth);
          this.ys[i] = GameUtil.randomInRange(-100, DataTable.mapHeight + 40);
        }
      }
    }
  }

  public final void paintFront(Graphics g)
  {
    for (int i = 0; i < this.count; i++) {
      if (this.kinds[i] == 2) {
        if (this.mode == 0) g.drawImage(snowImage, this.xs[i], this.ys[i], 0);
        if (this.mode == 1) {
          g.setColor(15987699);
          int absAim = Math.abs(GameState.aimX);
          int aim = GameState.aimX;

          // With no aim the streak is nearly vertical. Otherwise two lines lean 4 and 3 px toward
          // the sign of aimX, which makes the front streaks thicker.
          if (absAim == 0) g.drawLine(this.xs[i], this.ys[i], this.xs[i] + 1, this.ys[i] + 4);

          if (absAim > 0) {
            g.drawLine(this.xs[i], this.ys[i], this.xs[i] + (aim <= 0 ? -4 : 4), this.ys[i] + 4);
            g.drawLine(this.xs[i], this.ys[i], this.xs[i] + (aim <= 0 ? -3 : 3), this.ys[i] + 4);
          }
        }
      }
    }
  }

  public final void paintMid(Graphics g) {
    for (int i = 0; i < this.count; i++)
      if (this.mode == 1) {
        g.setColor(10921638);
        int absAim = Math.abs(GameState.aimX);
        int aim = GameState.aimX;

        // Mid-layer streaks are shorter, running 2 px down and leaning 2 px with the aim.
        if (absAim == 0) g.drawLine(this.xs[i], this.ys[i], this.xs[i] + 1, this.ys[i] + 2);

        if (absAim > 0)
          g.drawLine(this.xs[i], this.ys[i], this.xs[i] + (aim <= 0 ? -2 : 2), this.ys[i] + 2);
      }
  }

  public final void paintBack(Graphics g)
  {
    g.setColor(10742731);
    for (int i = 0; i < this.count; i++)
      if (this.kinds[i] != 2) {
        // Non-front snow is drawn as 2 x 2 squares; in mode 1 the colour is set again for each
        // particle.
        if (this.mode == 0) g.fillRect(this.xs[i], this.ys[i], 2, 2);
        if (this.mode == 1) {
          g.setColor(11908790);
          int absAim = Math.abs(GameState.aimX);
          int aim = GameState.aimX;

          if (absAim == 0) g.drawLine(this.xs[i], this.ys[i], this.xs[i] + 1, this.ys[i] + 2);

          if (absAim > 0)
            g.drawLine(this.xs[i], this.ys[i], this.xs[i] + (aim <= 0 ? -2 : 2), this.ys[i] + 2);
        }
      }
  }
}
