/*
 * The room's ready/unready key for a player who is not the host: once the room cooldown has run
 * out, it sends the opposite of the local seat's ready state and starts the cooldown again, so
 * repeated presses do not flood the server.
 */
package game;

final class CooldownCheckAction implements Task {

    private final RoomScene room;

    CooldownCheckAction(RoomScene room) {
        this.room = room;
    }

    @Override
    public final void execute() {
        if (RoomScene.cooldownOf(this.room) == 0) {
            PlayerProfile seat = this.room.getMySlot();
            Game.getInstance().sendToggle(seat == null || !seat.ready);
            RoomScene.startCooldown(this.room);
        }
    }
}
