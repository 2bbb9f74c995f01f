import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the music: one MIDI player a slot.  Plays only while enabled.
 */
public class MusicPlayer {
  public boolean enabled;
  public Player[] players;

  /**
   * @param slots Number of slots.
   */
  public MusicPlayer(int slots) {
    players = new Player[slots];
  }

  /**
   * Make the slot's player from a MIDI resource.  Where none can be made,
   * the slot stays empty and the game is silent.
   *
   * @param slot      Slot to fill.
   * @param resource  Resource name.
   * @param loopCount Times to play; -1 for ever.
   * @param mediaTime Where to start, in microseconds, where it is 0 or more.
   */
  public void load(int slot, String resource, int loopCount, long mediaTime) {
    try {
      Player p = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
      p.realize();
      p.prefetch();
      p.setLoopCount(loopCount);
      if (mediaTime >= 0) {
        p.setMediaTime(mediaTime);
      }
      players[slot] = p;
    } catch (Exception e) {
    }
  }

  /**
   * Start the slot's player, only while enabled.
   *
   * @param slot Slot to play.
   */
  public void play(int slot) {
    if (enabled && players[slot] != null) {
      try {
        players[slot].start();
      } catch (Exception e) {
      }
    }
  }

  /**
   * @param slot Slot to ask about.
   * @return Whether the slot's player is started.
   */
  public boolean isPlaying(int slot) {
    return players[slot] != null && players[slot].getState() == Player.STARTED;
  }

  /**
   * Stop every player and rewind it.
   */
  public void stop() {
    stopAll(true);
  }

  /**
   * Stop every player where it is.
   */
  public void pause() {
    stopAll(false);
  }

  /**
   * Stop every player, rewinding it where asked.
   */
  private void stopAll(boolean rewind) {
    for (int i = 0; i < players.length; i++) {
      if (players[i] != null) {
        try {
          players[i].stop();
          if (rewind) {
            players[i].setMediaTime(0);
          }
        } catch (Exception e) {
        }
      }
    }
  }
}
