/*
 * A small mutable pair of ints. The menus use it as a back-and-forth scroll (offset moves by
 * direction, which flips at the ends); the match uses it as a point or a step (offset = x,
 * direction = y). The four-int form also carries a target point (targetX, targetY) for the
 * scatter shots that fly from the first point to the second.
 * Also called Oscillator.
 */
package game;

public final class ScrollState {
   public int offset;
   public int direction;
   public int targetX;
   public int targetY;

   public ScrollState(int offset, int direction) {
      this.offset = offset;
      this.direction = direction;
   }

   public ScrollState(int x, int y, int targetX, int targetY) {
      this.offset = x;
      this.direction = y;
      this.targetX = targetX;
      this.targetY = targetY;
   }
}
