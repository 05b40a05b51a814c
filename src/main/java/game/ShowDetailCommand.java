/*
 * Opens a new collection detail screen for the NPC screen's selected item. Both the data array and
 * the items array must be non-null and long enough. With 5 data blocks but 3 items, index 4 does
 * nothing.
 */
package game;

final class ShowDetailCommand implements Task {
   private NpcScreen host;

   public ShowDetailCommand(NpcScreen host) {
      this.host = host;
   }

   @Override
   public final void execute() {
      if (NpcScreen.getSelectedData(this.host) != null && NpcScreen.getSelectedIndex(this.host) < NpcScreen.getSelectedData(this.host).length && NpcScreen.getItems(this.host) != null && NpcScreen.getSelectedIndex(this.host) < NpcScreen.getItems(this.host).length) {
         CollectionDetailScreen detail = new CollectionDetailScreen();
         detail.setItem(NpcScreen.getItems(this.host)[NpcScreen.getSelectedIndex(this.host)]);
         GameCanvas.activeScreen = detail;
      }

   }
}
