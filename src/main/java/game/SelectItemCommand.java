/*
 * Sends an equip request for the given entry's slot id, then shows a cancel dialog with the cancel
 * text.
 */
package game;

final class SelectItemCommand implements Task {
	private final PlayerProfile item;

	SelectItemCommand(PlayerProfile item) {
		this.item = item;
	}

	@Override
	public final void execute() {
		Game.getInstance().request_force_clear_points(item.slotId);
		GameCanvas.showCancelDialog(Strings.getCancelText());
	}
}
