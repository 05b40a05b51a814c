/*
 * Opens the shared buy screen for the NPC screen's selected data block. A null data array or an
 * index past its end does nothing, and the active screen is left unchanged.
 */
package game;

final class ShowItemCommand implements Task {
   private NpcScreen host;

   public ShowItemCommand(NpcScreen host) {
      this.host = host;
   }

   @Override
   public final void execute() {
      if (NpcScreen.getSelectedData(this.host) != null && NpcScreen.getSelectedIndex(this.host) < NpcScreen.getSelectedData(this.host).length) {
         DataBlock block = NpcScreen.getSelectedData(this.host)[NpcScreen.getSelectedIndex(this.host)];
         BuyScreen buyScreen = BuyScreen.instance;
         buyScreen.setData(block);
         GameCanvas.activeScreen = buyScreen;
      }
   }
}
