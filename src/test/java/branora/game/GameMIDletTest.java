/*
 * Runs the whole MIDlet in MicroEmulator's headless launcher and checks it by painting the canvas
 * into an offscreen image and reading single pixels. Each test launches a fresh MIDlet in the
 * @Before step and waits for a shown ButtonScreen. It then feeds game actions through keyPressed
 * and polls, with a five-second limit, for the expected colour or screen. A proxy Player put into
 * the static SoundManager.player field records stop, start and close, so music handling is checked
 * as an ordered call list.
 */
package branora.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Each test starts the MIDlet in MicroEmulator's headless launcher and reads what the canvas
 * paints. The colours are those of the placeholder images.
 */
public class GameMIDletTest {

  /**
   * Backgrounds in the order FIRE steps through them; index 0 is the one shown right after start.
   */
  private static final int[] BACKGROUNDS = {0xc03030, 0x30a030, 0x3050c0, 0x9030a0};
  private static final int SPLASH = 0x20a0a0;
  private static final int FRAME = 0x808080;
  private static final int HIGHLIGHT = 0xffc000;
  /**
   * Points inside the left and right buttons, which read HIGHLIGHT when selected and FRAME
   * otherwise.
   */
  private static final int LEFT_X = 70;
  private static final int RIGHT_X = 245;
  private static final int BUTTON_Y = 334;

  @Before
  public void startMidlet() throws Exception {
    // The device size 320 by 376 equals the image that pixel paints into, so coordinates agree.
    Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "320", "376",
        GameMIDlet.class.getName()});
    // Launching returns before the screen is up, so no key is sent until a ButtonScreen is active
    // and shown.
    await(() -> GameManager.canvas.activeScreen instanceof ButtonScreen
        && GameManager.canvas.isShown());
  }

  @After
  public void endCanvasThread() {
    // Marks the shared static canvas finished, because the next @Before launches another MIDlet.
    GameManager.canvas.finished = true;
  }

  @Test
  public void startShowsButtonScreenWithAllItsImages() throws Exception {
    // Reads the private images array by reflection, so every entry is checked as loaded, not only
    // the painted ones.
    Field images = ButtonScreen.class.getDeclaredField("images");
    images.setAccessible(true);
    for (Object image : (Object[]) images.get(GameManager.canvas.activeScreen)) {
      assertNotNull(image);
    }
    assertEquals(BACKGROUNDS[0], pixel(160, 100));
    assertEquals(HIGHLIGHT, pixel(LEFT_X, BUTTON_Y));
    assertEquals(FRAME, pixel(RIGHT_X, BUTTON_Y));
  }

  @Test
  public void leftAndRightMoveTheHighlight() throws Exception {
    press(Canvas.RIGHT);
    awaitPixel(RIGHT_X, BUTTON_Y, HIGHLIGHT);
    // After each move the other button must be back to FRAME, so only one button is highlighted.
    assertEquals(FRAME, pixel(LEFT_X, BUTTON_Y));
    press(Canvas.LEFT);
    awaitPixel(LEFT_X, BUTTON_Y, HIGHLIGHT);
    assertEquals(FRAME, pixel(RIGHT_X, BUTTON_Y));
  }

  @Test
  public void fireOnTheSecondButtonStepsForwardToTheSplash() throws Exception {
    press(Canvas.RIGHT);
    awaitPixel(RIGHT_X, BUTTON_Y, HIGHLIGHT);
    // With the right button selected, three FIRE presses step through BACKGROUNDS[1] to [3], and a
    // fourth goes past the last to the splash.
    for (int i = 1; i < BACKGROUNDS.length; i++) {
      press(Canvas.FIRE);
      awaitPixel(160, 100, BACKGROUNDS[i]);
    }
    press(Canvas.FIRE);
    awaitSplash();
  }

  @Test
  public void fireOnTheFirstButtonStepsBackToTheSplash() throws Exception {
    press(Canvas.RIGHT);
    awaitPixel(RIGHT_X, BUTTON_Y, HIGHLIGHT);
    press(Canvas.FIRE);
    awaitPixel(160, 100, BACKGROUNDS[1]);
    // One step forward to [1], then the left button steps back to [0], and FIRE from [0] reaches
    // the splash.
    press(Canvas.LEFT);
    awaitPixel(LEFT_X, BUTTON_Y, HIGHLIGHT);
    press(Canvas.FIRE);
    awaitPixel(160, 100, BACKGROUNDS[0]);
    press(Canvas.FIRE);
    awaitSplash();
  }

  @Test
  public void hiddenCanvasPausesAndMusicResumesOnlyOnTheStartScreen() throws Exception {
    List<String> calls = givePlayer();
    GameMIDlet midlet = (GameMIDlet) GameManager.instance.midlet;
    Display display = Display.getDisplay(midlet);
    display.setCurrent(new Form("away"));
    await(() -> calls.contains("stop"));
    assertTrue(GameManager.canvas.paused);
    // While paused, a RIGHT press must not move the highlight, checked after 200 ms; once shown
    // again the music restarts and the right button is expected highlighted.
    press(Canvas.RIGHT);
    Thread.sleep(200);
    assertEquals(HIGHLIGHT, pixel(LEFT_X, BUTTON_Y));
    display.setCurrent(GameManager.canvas);
    await(() -> calls.contains("start"));
    awaitPixel(RIGHT_X, BUTTON_Y, HIGHLIGHT);

    display.setCurrent(new Form("away"));
    await(() -> calls.size() == 3);
    // Calling startApp while hidden is expected to unpause and start the music, making four calls.
    midlet.startApp();
    assertFalse(GameManager.canvas.paused);
    assertEquals(Arrays.asList("stop", "start", "stop", "start"), calls);

    display.setCurrent(GameManager.canvas);
    await(() -> GameManager.canvas.isShown());
    // After changeState(12), hiding stops the music as the fifth call, but showing again must
    // unpause without a start.
    GameManager.instance.changeState(12);
    display.setCurrent(new Form("away"));
    await(() -> calls.size() == 5);
    display.setCurrent(GameManager.canvas);
    await(() -> !GameManager.canvas.paused);
    Thread.sleep(200);
    assertEquals(Arrays.asList("stop", "start", "stop", "start", "stop"), calls);
  }

  @Test
  public void exitStopsTheMusicAndEndsTheMidletAndItsThread() throws Exception {
    Thread loop = canvasThread();
    List<String> calls = givePlayer();
    Object midlet = GameManager.instance.midlet;
    // Stop and close are expected before changeState returns, with both fields cleared, the thread
    // ended and the emulator's current MIDlet changed.
    GameManager.instance.changeState(9);
    assertEquals(Arrays.asList("stop", "close"), calls);
    assertNull(SoundManager.player);
    assertNull(GameManager.mainScreen);
    loop.join(5000);
    assertFalse(loop.isAlive());
    await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
  }

  @Test
  public void destroyAppStopsTheMusicReleasesAndEndsTheThread() throws Exception {
    Thread loop = canvasThread();
    List<String> calls = givePlayer();
    GameMIDlet midlet = (GameMIDlet) GameManager.instance.midlet;
    // destroyApp is expected to give the same stop, close and release as exiting through
    // changeState(9).
    midlet.destroyApp(true);
    assertEquals(Arrays.asList("stop", "close"), calls);
    assertNull(SoundManager.player);
    assertNull(GameManager.mainScreen);
    loop.join(5000);
    assertFalse(loop.isAlive());
  }

  @Test
  public void startStateThenLoadingShowsTheSameSplashAgain() throws Exception {
    GameScreen first = GameManager.mainScreen;
    GameManager.instance.changeState(12);
    GameScreen splash = GameManager.canvas.activeScreen;
    awaitSplash();
    // Returning with changeState(1) must build a new start screen, while a second changeState(12)
    // reuses the same splash and paints it without waiting.
    GameManager.instance.changeState(1);
    assertNotSame(first, GameManager.canvas.activeScreen);
    assertEquals(BACKGROUNDS[0], pixel(160, 100));
    assertEquals(HIGHLIGHT, pixel(LEFT_X, BUTTON_Y));
    GameManager.instance.changeState(12);
    assertSame(splash, GameManager.canvas.activeScreen);
    assertEquals(SPLASH, pixel(160, 100));
  }

  private static Thread canvasThread() throws Exception {
    Field thread = GameManager.class.getDeclaredField("thread");
    thread.setAccessible(true);
    return (Thread) thread.get(GameManager.instance);
  }

  /** Hands the canvas a started player that records stop, start and close. */
  private static List<String> givePlayer() {
    // A Vector, since calls are recorded on other threads while the test reads the list.
    List<String> calls = new Vector<>();
    // getState is answered from this one-element array and never recorded; start sets STARTED and
    // any other call sets PREFETCHED, so code that checks state sees its own stop.
    int[] state = {Player.STARTED};
    SoundManager.player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(),
        new Class<?>[] {Player.class}, (proxy, method, args) -> {
          if (method.getName().equals("getState")) {
            return state[0];
          }
          calls.add(method.getName());
          state[0] = method.getName().equals("start") ? Player.STARTED : Player.PREFETCHED;
          return null;
        });
    return calls;
  }

  private static void press(int gameAction) {
    // Maps the game action to this device's key code and calls keyPressed on the test thread.
    GameManager.canvas.keyPressed(GameManager.canvas.getKeyCode(gameAction));
  }

  private static void awaitSplash() throws InterruptedException {
    await(() -> GameManager.canvas.activeScreen instanceof SplashScreen);
    awaitPixel(160, 100, SPLASH);
  }

  private static void awaitPixel(int x, int y, int colour) throws InterruptedException {
    await(() -> pixel(x, y) == colour);
  }

  private static int pixel(int x, int y) {
    // A fresh frame is painted on every call, so a pixel shows current state rather than the last
    // flip.
    Image image = Image.createImage(320, 376);
    GameManager.canvas.paint(image.getGraphics());
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    // Drops alpha so results compare with the six-digit colour constants.
    return rgb[0] & 0xffffff;
  }

  private static void await(BooleanSupplier condition) throws InterruptedException {
    // Polls every 10 ms and fails with "timed out" once five seconds pass.
    long end = System.currentTimeMillis() + 5000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(10);
    }
  }
}
