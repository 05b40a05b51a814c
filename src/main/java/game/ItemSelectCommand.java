/*
 * Handles a pick in a room scene's choice slots. A slot holding -1 only shows a message. Otherwise
 * a run while the dialog is closed opens it. A run while it is open tries to write the dialog's
 * current item id into the selected slot and then close the dialog. Items marked special are never
 * written and only reopen the dialog.
 */
package game;

final class ItemSelectCommand implements Task {
   private RoomScene room;

   ItemSelectCommand(RoomScene room) {
      this.room = room;
   }

   @Override
   public final void execute() {
      StringBuffer trace = new StringBuffer("[jm] TOI DAY item select= ");
      trace.append(this.room.choices[RoomScene.selectionOf(this.room)]);
      if (this.room.choices[RoomScene.selectionOf(this.room)] == -1) {
         GameCanvas.showMessage(Strings.slotLockedMessage());
      } else {
         TradeScreen.countSelections(this.room.choices);
         Item current = TradeScreen.getItem(RoomScene.dialog.selected);
         trace = new StringBuffer("[jm] curr Type= ");
         trace.append(current.id).append(" isPassive= ").append(current.special);
         // Writing needs both the dialog already open and a non-special item, so the first press
         // on a slot only opens the dialog.
         if (RoomScene.isDialogOpen(this.room) && !current.special) {
            // An item whose value is 0 or less is accepted only when it is consumable.
            if (current.value <= 0 && !current.consumable) {
               GameCanvas.showMessage(Strings.itemNotOwnedMessage());
            } else if (current.count < current.modifier) {
               this.room.choices[RoomScene.selectionOf(this.room)] = current.id;
               trace = new StringBuffer("[jm] item curr= ");
               trace.append(this.room.choices[RoomScene.selectionOf(this.room)]);
               RoomScene.setDialogOpen(this.room, false);
            } else {
               GameCanvas.showMessage(Strings.carryLimitPrefix() + current.modifier + Strings.carryLimitSuffix());
            }
         } else {
            RoomScene.setDialogOpen(this.room, true);
         }
      }

   }
}
