/*
 * Packet handling and connection events: handleEvent, onConnecting, onConnected and onDisconnected.
 */
package game;

public interface ScreenHandler {
   void handleEvent(Message packet);

   void onConnecting();

   void onDisconnected();

   void onConnected();
}
