/*
 * Buys the buy form's selected block after checking that the player can pay. Checks run in order:
 * coins against the price, then gems against the required amount, then each ingredient against the
 * owned count. The first shortfall clears the pending flag, hides the confirm panel, shows the
 * message box with a message and dismisses the form. When every check passes, a request with the block id goes to the network
 * client and the form closes. Nothing happens when no block is selected.
 */
package game;

final class PurchaseCommand implements Task {
   private BuyScreen form;

   PurchaseCommand(BuyScreen form) {
      this.form = form;
   }

   @Override
   public final void execute() {
      DataBlock selected = this.form.getSelected();
      if (selected != null) {
         int price = this.form.getPrice();
         int required = this.form.getRequired();
         SlotItem[] ingredients = this.form.getIngredients();
         // A price of 0 or less skips this check. A price of 100 against 80 gold fails here.
         if (price > 0 && TerrainMidlet.player.gold < price) {
            BuyScreen.setPending(this.form, false);
            BuyScreen.getPanel(this.form).hide();
            BuyScreen.getMessageBox(this.form).show("Không đủ xu!");
            BuyScreen.setMessageVisible(this.form, true);
            BuyScreen.dismiss(this.form);
         } else if (required > 0 && TerrainMidlet.player.gems < required) {
            BuyScreen.setPending(this.form, false);
            BuyScreen.getPanel(this.form).hide();
            BuyScreen.getMessageBox(this.form).show("Không đủ lượng!");
            BuyScreen.setMessageVisible(this.form, true);
            BuyScreen.dismiss(this.form);
         } else {
            if (ingredients != null && ingredients.length > 0) {
               for(int i = 0; i < ingredients.length; ++i) {
                  SlotItem ingredient = ingredients[i];
                  int itemId = ingredient.getItemId();
                  int owned;
                  int needed;
                  // Stops at the first missing ingredient. Needing 3 and owning 2 reports that
                  // ingredient by name and returns without sending.
                  if ((owned = BuyScreen.getOwned(this.form, itemId)) < (needed = ingredient.getCount())) {
                     BuyScreen.setPending(this.form, false);
                     BuyScreen.getPanel(this.form).hide();
                     BuyScreen.getMessageBox(this.form).show("Không đủ " + ingredient.getName() + "!");
                     BuyScreen.setMessageVisible(this.form, true);
                     BuyScreen.dismiss(this.form);
                     return;
                  }
               }
            }

            BuyScreen.getPanel(this.form).hide();
            Message message = new Message(55);

            try {
               // The payload is a byte 1 followed by the block id as an int. A failure while
               // writing or sending is only printed, and the form still closes below.
               message.getOutput().writeByte(1);
               message.getOutput().writeInt(selected.score);
               NetworkClient.getInstance().onEvent(message);
               message.close();
            } catch (Exception e) {
               Exception cause = e;
               e.printStackTrace();
            }

            BuyScreen.setPending(this.form, false);
            this.form.close();
         }
      }

   }
}
