package branora.game;

import javax.microedition.lcdui.Graphics;

/**
 * A screen that GameCanvas drives: it takes the keys, updates on the canvas thread and paints.
 */
abstract class GameScreen {

  protected final GameCanvas canvas;

  GameScreen(GameCanvas canvas) {
    this.canvas = canvas;
  }

  protected abstract void paint(Graphics g);

  protected abstract void handleKey(int keyCode);

  public abstract void update(long millis);

  /**
   * Empty defaults, so screens override only the key repeats and resets they need.
   */
  void keyRepeated(int keyCode) {
  }

  void reset() {
  }
}
