/*
 * Runs its own loop on a separate thread and forwards ticks, paints and key events to whichever
 * GameScreen setScreen last installed. run measures the milliseconds between passes. While not
 * paused, each pass calls the screen's update and then requests a repaint, until finished is set.
 * showNotify and hideNotify clear and set paused, and they start, stop or close the shared
 * SoundManager player depending on the active screen.
 */
package branora.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable {

  protected boolean paused = false;

  protected boolean finished = false;

  GameScreen activeScreen;

  /**
   * Stays false while no screen is installed; update, paint and both key handlers check it, so a
   * null activeScreen is never called.
   */
  boolean screenReady;

  public GameCanvas() {
    paused = true;
    screenReady = false;
    setFullScreenMode(true);
  }

  /**
   * Called when the Canvas becomes visible.
   */

  protected final void showNotify() {
    System.out.println("Inside showNotify() else setting paused= false");
    paused = false;
    // Playback resumes only when the main or play screen is showing and the player is prefetched.
    if (SoundManager.player != null && GameManager.mainScreen == activeScreen
        && SoundManager.player.getState() == Player.PREFETCHED) {
      try {
        SoundManager.player.start();
      } catch (Exception e) {
      }
    } else if (SoundManager.player != null && GameManager.playScreen == activeScreen
        && SoundManager.player.getState() == Player.PREFETCHED) {
      try {
        SoundManager.player.start();
      } catch (Exception e) {
      }
    }
  }

  /**
   * Called when the Canvas is no longer visible.
   */
  protected final void hideNotify() {
    System.out.println("Inside hideNotify() setting paused=true ");
    paused = true;
    if (SoundManager.player != null
        && SoundManager.player.getState() == Player.STARTED) {
      try {
        SoundManager.player.stop();
      } catch (Exception e) {
      }
    } else if (activeScreen == GameManager.playScreen) {

      try {

        SoundManager.player.close();
        SoundManager.player = null;

      } catch (Exception e) {
        SoundManager.player = null;
      }
    }
  }

  public final void setScreen(GameScreen screen) {
    // paused is raised around the swap so the loop does not update while the reference changes,
    // and it is lowered again afterwards.
    paused = true;
    synchronized (this) {
      activeScreen = screen;
      this.screenReady = (screen != null);
    }
    paused = false;
  }

  // -----------------------------------------------------------------------

  private void update(long elapsed) {
    if (screenReady) {
      activeScreen.update(elapsed);
    }
  }

  protected final void paint(Graphics g) {
    if (screenReady) {
      activeScreen.paint(g);
    }
  }

  protected final void keyPressed(int keyCode) {
    if (screenReady) {
      activeScreen.handleKey(keyCode);
    }
    if (keyCode == -11) {
      System.out.println(" PNCanvas ----------------->>>>>>>>>>>>> keyCode="
          + keyCode);
      System.out.println(" PNCanvas ----------------->>>>>>>>>>>>> "
          + "$$$$$$$$$$$$$$$$$$$$$$$=");
    }

  }

  protected final void keyRepeated(int keyCode) {
    if (screenReady) {
      activeScreen.keyRepeated(keyCode);
    }
  }

  public final void run() {
    long elapsed = 0L;
    long lastTime = System.currentTimeMillis();
    long currentTime;
    while (!finished) {
      currentTime = System.currentTimeMillis();
      // elapsed is 0 on the first pass and afterwards the gap since the previous pass, which is
      // measured even while paused.
      elapsed = currentTime - lastTime;
      lastTime = currentTime;
      try {
        if (!paused) {
          update(elapsed);
          try {
            if (!finished) {
              this.repaint();
            }
          } catch (Exception e) {
            System.out.println("exp in run method" + e);
          }
        }
        // Sleeping zero milliseconds yields to other threads without setting any frame rate.
        Thread.sleep(0);
      } catch (InterruptedException ex) {
        System.out.println(this.getClass().getName());
      }
    }
  }
}
