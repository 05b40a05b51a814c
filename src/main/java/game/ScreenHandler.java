/*
 * Lifecycle and packet handling for a screen: event, show, hide and tick.
 */
package game;

public interface ScreenHandler {
   void handleEvent(Message packet);

   void onShow();

   void onHide();

   void tick();
}
