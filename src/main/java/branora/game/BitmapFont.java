package branora.game;

import javax.microedition.lcdui.Image;

/**
 * Holds the font image that the manager loads again on return to the play screen.
 */
final class BitmapFont {

  /**
   * Static and null until loaded, so every screen shares one image.
   */
  static Image fontImage = null;
}
