/*
 * One mission of the mission list: id, level, title, description, the goal and the progress
 * reached, and whether it is completed.
 */
package game;

public final class Mission {
   public byte id;
   public byte level;
   public String title;
   public String description;
   public int goal;
   public int progress;
   public boolean completed;
}
