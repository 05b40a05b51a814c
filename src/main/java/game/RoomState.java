/*
 * Flags of the rejoin-from-menu flow: rejoining is set when the game menu asks to go back to the
 * player's room (and cleared by other menu choices); pending is cleared once the rejoin request is
 * sent again. Also called MenuFlags (rejoining was read there as fromMenu).
 */
package game;

public final class RoomState {
   public static boolean rejoining;
   public static boolean pending;
}
