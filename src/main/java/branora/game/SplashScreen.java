package branora.game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screen: draws its image over the screen. GameManager loads the image and clears it while
 * the play screen runs.
 */
final class SplashScreen extends GameScreen {

  Image image;

  SplashScreen(GameCanvas canvas) {
    super(canvas);
  }

  /** Loads the image again if it was released. */
  void load() {
    // A missing image is only logged. The image stays null and paint draws nothing.
    try {
      if (image == null) {
        image = Image.createImage("/yoshe/yoshe_1.png");
      }
    } catch (IOException e) {
      System.out.println("Exception in splash image " + e);
    }
  }

  /** Shows the splash again from its start. */
  void restart() {
    load();
  }

  /**
   * Dropping the reference makes the next load() read the image again.
   */
  void release() {
    image = null;
  }

  protected void paint(Graphics g) {
    if (image != null) {
      g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
  }

  protected void handleKey(int keyCode) {
  }

  public void update(long millis) {
  }
}
