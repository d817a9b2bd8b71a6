package branora.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * Each test starts the MIDlet in MicroEmulator's headless launcher and reads what the canvas
 * paints. The colours are those of the placeholder images.
 */
public class GameMIDletTest {

  private static final int[] BACKGROUNDS = {0xc03030, 0x30a030, 0x3050c0, 0x9030a0};
  private static final int FRAME = 0x808080;
  private static final int HIGHLIGHT = 0xffc000;
  private static final int LEFT_X = 70;
  private static final int RIGHT_X = 245;
  private static final int BUTTON_Y = 334;

  @Before
  public void startMidlet() throws Exception {
    Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "320", "376",
        GameMIDlet.class.getName()});
    await(() -> GameManager.canvas.activeScreen instanceof ButtonScreen);
  }

  @After
  public void endCanvasThread() {
    GameManager.canvas.finished = true;
  }

  @Test
  public void startShowsButtonScreenWithAllItsImages() throws Exception {
    Field images = ButtonScreen.class.getDeclaredField("images");
    images.setAccessible(true);
    for (Object image : (Object[]) images.get(GameManager.canvas.activeScreen)) {
      assertNotNull(image);
    }
    assertEquals(BACKGROUNDS[0], pixel(160, 100));
    assertEquals(HIGHLIGHT, pixel(LEFT_X, BUTTON_Y));
    assertEquals(FRAME, pixel(RIGHT_X, BUTTON_Y));
  }

  private static int pixel(int x, int y) {
    Image image = Image.createImage(320, 376);
    GameManager.canvas.paint(image.getGraphics());
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    return rgb[0] & 0xffffff;
  }

  private static void await(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 5000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(10);
    }
  }
}
