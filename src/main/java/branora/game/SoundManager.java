package branora.game;

import javax.microedition.media.Player;

/**
 * Holds the music player that the canvas and the manager stop, restart and close.
 */
final class SoundManager {

  /**
   * Null means no music. Exit and destroyApp close the player and set this back to null.
   */
  static Player player = null;
}
