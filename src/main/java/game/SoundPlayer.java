/*
 * Static sound-effect player. init prepares three preloaded WAV players once, setVolume stores the
 * level, and play restarts a chosen clip from its start at that level. Nothing plays until init
 * has run and a non-zero volume has been set; SoundOption passes levels of 0 to 90.
 */
package game;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
   private static SoundPlayer instance;
   private static boolean ready = false;
   private static int volume = 0;
   private static Player[] players;
   private static int currentIndex = -1;

   public static void init() {
      // instance only marks that init has run, so a second call does nothing.
      if(instance == null) {
         players = new Player[3];

         try {
            players[0] = Manager.createPlayer(GameUtil.openResource("/fire.wav"), "audio/x-wav");
            players[0].prefetch();
            players[1] = Manager.createPlayer(GameUtil.openResource("/shoot.wav"), "audio/x-wav");
            players[1].prefetch();
            players[2] = Manager.createPlayer(GameUtil.openResource("/item.wav"), "audio/x-wav");
            players[2].prefetch();
         } catch (Exception e) {
         }

         // Reached even when loading threw, so ready becomes true while the players after the
         // failing one stay null.
         instance = new SoundPlayer();
         ready = true;
      }

   }

   public static void play(int index) {
      currentIndex = index;
      if(ready && volume != 0) {
         try {
            ((VolumeControl)players[currentIndex].getControl("VolumeControl")).setLevel(volume);
            // Rewinding to zero lets the same clip restart from its beginning on every call.
            players[currentIndex].setMediaTime(0L);
            players[currentIndex].start();
         } catch (MediaException e) {
         }

      }
   }

   public static void setVolume(int level) {
      volume = level;
   }
}
