package branora.game;

import javax.microedition.midlet.MIDlet;

/**
 * The game's manager: a ButtonScreen to start on and a SplashScreen; it holds no other screen.
 */
final class ButtonGameManager extends GameManager {

  ButtonGameManager(MIDlet midlet) {
    super(midlet);
  }

  public SplashScreen createSplashScreen() {
    return new SplashScreen(canvas);
  }

  public GameScreen createStartScreen() {
    return new ButtonScreen(canvas);
  }

  /**
   * These factories return null, so this manager only ever builds the start and splash screens.
   */
  public GameScreen createOptionsScreen() {
    return null;
  }

  public GameScreen createHelpScreen() {
    return null;
  }

  public GameScreen createMenuScreen() {
    return null;
  }

  public GameScreen createGameScreen() {
    return null;
  }

  public GameScreen createPlayScreen() {
    return null;
  }

  public void releaseResources() {
  }

  public void initialize() {
  }
}
