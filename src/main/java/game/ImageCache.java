/*
 * The icons that the server sent, kept by id for the rest of the session. add stores a Frame
 * (id and image); contains and get look one up.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ImageCache {
   private static Vector frames = new Vector();

   public static void add(Frame frame) {
      frames.addElement(frame);
   }

   private static Frame find(int index) {
      for (int i = 0; i < frames.size(); ++i) {
         Frame frame = (Frame)frames.elementAt(i);
         if (frame.index == index) {
            return frame;
         }
      }

      return null;
   }

   public static boolean contains(int index) {
      return find(index) != null;
   }

   public static Image get(int index) {
      Frame frame = find(index);
      return frame == null ? null : frame.image;
   }
}
