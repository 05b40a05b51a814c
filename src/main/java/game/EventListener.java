/*
 * Declares a single callback that receives incoming packets.
 */
package game;

public interface EventListener {
   void onEvent(Message packet);
}
