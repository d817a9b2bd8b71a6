/*
 * Owns the MIDlet, the display, the canvas with its loop thread and the screens, and moves between
 * screens through numbered states. Subclasses supply each screen and the resource hooks through
 * the abstract factory methods. The constructor taking a MIDlet publishes the object in the static
 * instance that screens use to call changeState. startApp builds everything on its first call and
 * only resumes the canvas and music on later calls. destroyApp and state 9 tear things down by
 * stopping the player and ending the canvas loop.
 */
package branora.game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public abstract class GameManager {

  public MIDlet midlet = null;

  /**
   * Set by the MIDlet constructor; the no-argument constructor leaves it unchanged.
   */
  public static GameManager instance = null;

  private SplashScreen splashScreen = null;

  /**
   * Static so GameCanvas can compare it with its active screen when deciding whether to resume
   * music.
   */
  public static GameScreen mainScreen = null;


  private GameScreen menuScreen = null;

  private GameScreen helpScreen = null;

  private GameScreen gameScreen = null;

  public static GameScreen playScreen = null;

  private Display display = null;

  public static GameCanvas canvas = null;

  private Thread thread;




  public GameManager(MIDlet midlet) {
    instance = this;
    this.midlet = midlet;
  }

  public GameManager() {
  }

  public final void releaseAll() {
    System.out.println("notifyDestroyed() called");
    if (SoundManager.player != null) {
      try {

        SoundManager.player.stop();
        SoundManager.player.close();
        SoundManager.player = null;

      } catch (Exception e) {
      }

    }
    splashScreen = null;
    playScreen = null;
    gameScreen = null;
    helpScreen = null;
    menuScreen = null;
    mainScreen = null;
    display = null;
    midlet.notifyDestroyed();
  }

  public final void startApp() {
    // display doubles as the first-start flag: it is null until the first startApp and again after
    // releaseAll or destroyApp.
    if (display == null) {
      display = Display.getDisplay(midlet);
      initialize();

      canvas = new GameCanvas();
      // The thread starts while the canvas is still paused from its constructor, so nothing is
      // updated until setScreen installs the start screen.
      thread = new Thread(canvas);

      thread.start();
      mainScreen = createStartScreen();
      canvas.setScreen(mainScreen);
      display.setCurrent(canvas);
    } else {
      System.out.println("Inside StartApp() else setting paused= false");
      canvas.paused = false;
      if (SoundManager.player != null
          && mainScreen == canvas.activeScreen
          && SoundManager.player.getState() == Player.PREFETCHED) {
        try {
          SoundManager.player.start();
        } catch (Exception ex) {
        }
      } else if (SoundManager.player != null
          && playScreen == canvas.activeScreen
          && SoundManager.player.getState() == Player.PREFETCHED) {
        try {
          SoundManager.player.start();
        } catch (Exception ex) {
        }
      }
    }
  }

  /**
   * This method should destroy the MIDlet.
   */
  public final void destroyApp() {
    System.out.println("Destroyapp() called");
    try {
      SoundManager.player.stop();
      SoundManager.player.close();
      SoundManager.player = null;
    } catch (Exception ex) {
      SoundManager.player = null;
    }
    releaseResources();
    canvas.finished = true;
    splashScreen = null;
    playScreen = null;
    gameScreen = null;
    helpScreen = null;
    menuScreen = null;
    mainScreen = null;
    display = null;
    Display.getDisplay(midlet).setCurrent(null);

  }

  public final void changeState(int state) {
    // State 12 reloads the splash resources and falls into 2. States 1, 8, 5 and 3 show the start,
    // options, help and play screens, and 4 returns to play. State 9 exits, and 10 builds a menu
    // screen into mainScreen without installing it on the canvas. States 7 and 11 both create a
    // new game screen, while 6 and unknown values do nothing.
    switch (state) {
      case 12: {
        // Loading: reload the splash resources, then continue as the splash screen
        if (splashScreen != null) {
          splashScreen.load();
        }
        try {
          // This sits inside the try, so any exception here, including one from the image load, is
          // swallowed and the splash path still continues.
          if (splashScreen.image == null) {
            splashScreen.image = Image.createImage("/yoshe/yoshe_1.png");
          }
        } catch (Exception ex1) {
        }
      }
      // falls through
      case 2: {
        // Splash screen
        if (splashScreen == null) {
          splashScreen = createSplashScreen();
          canvas.setScreen(splashScreen);
        } else {
          splashScreen.restart();
          canvas.setScreen(splashScreen);
        }
        try {
          if (splashScreen.image == null) {
            splashScreen.image = Image.createImage("/yoshe/yoshe_1.png");
          }
        } catch (Exception ex) {

        }

        // Leaving for the splash drops the other screen references, but playScreen is kept so
        // state 3 can reset it instead of recreating it.
        gameScreen = null;
        helpScreen = null;
        menuScreen = null;

        mainScreen = null;
        break;
      }
      case 1: {
        // Start screen
        mainScreen = createStartScreen();
        canvas.setScreen(mainScreen);
        break;
      }

      case 8: {
        // Options screen
        if (menuScreen == null) {
          menuScreen = createOptionsScreen();
        }
        canvas.setScreen(menuScreen);
        break;
      }
      case 5: {
        // Help screen
        helpScreen = createHelpScreen();
        canvas.setScreen(helpScreen);
        break;
      }

      case 3: {
        // Play screen
        splashScreen.release();
        splashScreen.image = null;

        if (playScreen == null) {
          playScreen = createPlayScreen();
          canvas.setScreen(playScreen);
        } else {
          playScreen.reset();
          canvas.setScreen(playScreen);
        }

        break;

      }

      case 9: {
        // Exit

        try {

          SoundManager.player.stop();
          SoundManager.player.close();
          SoundManager.player = null;

        } catch (Exception e) {
          SoundManager.player = null;
        }
        this.releaseResources();
        // Clearing the screen first makes the canvas skip its screen calls, and finished then ends
        // the run loop after its current pass.
        canvas.setScreen(null);
        canvas.finished = true;
        thread = null;
        releaseAll();
        break;
      }

      case 6: {
        break;
      }

      case 4: {
        // Back to the play screen
        if (playScreen != null) {
          canvas.setScreen(playScreen);
        }
        try {
          // The font image is loaded only if it is absent, and a failure is logged while the play
          // screen stays shown.
          if (BitmapFont.fontImage == null) {
            BitmapFont.fontImage = Image.createImage("/font_small_yellow.png");
          }
        } catch (Exception ex) {
          System.out.println("Exception in Font Image " + ex);
        }
        splashScreen.image = null;
        System.gc();
        break;
      }

      case 10: {
        // Main menu
        splashScreen.load();
        mainScreen = createMenuScreen();
        break;
      }

      case 7: {
        gameScreen = createGameScreen();
        canvas.setScreen(gameScreen);
        break;
      }

      case 11: {
        gameScreen = createGameScreen();
        canvas.setScreen(gameScreen);
        break;
      }

    }
  }

  public abstract SplashScreen createSplashScreen();

  public abstract GameScreen createStartScreen();

  public abstract GameScreen createOptionsScreen();

  public abstract GameScreen createHelpScreen();

  public abstract GameScreen createMenuScreen();

  public abstract GameScreen createGameScreen();

  public abstract GameScreen createPlayScreen();

  public abstract void releaseResources();

  public abstract void initialize();
}
