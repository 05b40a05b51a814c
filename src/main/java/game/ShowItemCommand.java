/*
 * Opens the shared buy screen for the NPC screen's selected data block. A null data array or an
 * index past its end does nothing, and the active screen is left unchanged.
 */
package game;

final class ShowItemCommand implements Task {
   private CollectionScreen host;

   public ShowItemCommand(CollectionScreen host) {
      this.host = host;
   }

   @Override
   public final void execute() {
      if (CollectionScreen.getCards(this.host) != null && CollectionScreen.getSelectedIndex(this.host) < CollectionScreen.getCards(this.host).length) {
         DataBlock block = CollectionScreen.getCards(this.host)[CollectionScreen.getSelectedIndex(this.host)];
         BuyScreen buyScreen = BuyScreen.instance;
         buyScreen.setData(block);
         GameCanvas.activeScreen = buyScreen;
      }
   }
}
