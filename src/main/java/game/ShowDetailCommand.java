/*
 * Opens a new collection detail screen for the NPC screen's selected item. Both the data array and
 * the items array must be non-null and long enough. With 5 data blocks but 3 items, index 4 does
 * nothing.
 */
package game;

final class ShowDetailCommand implements Task {
   private CollectionScreen host;

   public ShowDetailCommand(CollectionScreen host) {
      this.host = host;
   }

   @Override
   public final void execute() {
      if (CollectionScreen.getCards(this.host) != null && CollectionScreen.getSelectedIndex(this.host) < CollectionScreen.getCards(this.host).length && CollectionScreen.getItems(this.host) != null && CollectionScreen.getSelectedIndex(this.host) < CollectionScreen.getItems(this.host).length) {
         CollectionDetailScreen detail = new CollectionDetailScreen();
         detail.setItem(CollectionScreen.getItems(this.host)[CollectionScreen.getSelectedIndex(this.host)]);
         GameCanvas.activeScreen = detail;
      }

   }
}
