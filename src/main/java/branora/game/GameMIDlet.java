package branora.game;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the host starts; it hands its life cycle on to the game manager.
 */
public final class GameMIDlet extends MIDlet {

  /**
   * Built in the field initializer, so the manager already exists when the host first calls
   * startApp.
   */
  private final GameManager manager = new ButtonGameManager(this);

  protected void startApp() {
    manager.startApp();
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
    manager.destroyApp();
  }
}
