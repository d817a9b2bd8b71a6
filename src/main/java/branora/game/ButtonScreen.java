/*
 * Shows one of four background images with two framed buttons on top, driven by key flags.
 * handleKey only records left, right or fire under the object lock, and the synchronized update
 * consumes and clears those flags once per tick. Consuming a flag can change which button is
 * highlighted or which background is shown. paint reads direction and frame to choose its images.
 * Stepping past the first or last background hands control to GameManager state 12.
 */
package branora.game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen with two buttons over a background image; left and right move the highlight, fire on the
 * second button steps forward through the backgrounds and fire on the first steps back; past either
 * end it leaves for the splash.
 */
final class ButtonScreen extends GameScreen {
	/**
	 * Indices 0 and 1 hold the plain and highlighted button frames, and 2 to 5 hold the
	 * backgrounds, picked as 2 + frame.
	 */
	private Image[] images = null;
	String imagePaths[] = new String[] { "/buttonframe.png",
			"/buttonframe_over.png", "/drsudoku.png", "/parkingjam.png",
			"/jewelminer.png", "/kontiki.png" };
	boolean leftPressed;
	boolean rightPressed;
	boolean firePressed;
	boolean reverse;
	/**
	 * A value of 0 highlights the left button at x 13 and 1 highlights the right one at x 187 (304
	 * - 117), both at y 292 (376 - 84).
	 */
	byte direction;
	byte frame;

	ButtonScreen(GameCanvas canvas) {
		super(canvas);

		this.images = loadImages(imagePaths);
		reverse = false;
		firePressed = false;
		rightPressed = leftPressed = false;
		frame = 0;
		direction = 0;
	}

	protected final void paint(Graphics g) {
		g.drawImage(this.images[2 + frame],0, 0, Graphics.TOP | Graphics.LEFT);
		
		g.drawImage(this.images[0], 13, 376 - 84, Graphics.TOP | Graphics.LEFT);
		g.drawImage(this.images[0], 304 - 117, 376 - 84,
				Graphics.TOP | Graphics.LEFT);

		if (direction == 0) {
			g.drawImage(this.images[1], 13, 376 - 84, Graphics.TOP
					| Graphics.LEFT);
		} else {
			g.drawImage(this.images[1], 304 - 117, 376 - 84, Graphics.TOP
					| Graphics.LEFT);
		}
	}

	protected final void handleKey(int keyCode) {
		int action = canvas.getGameAction(keyCode);
		// Store the key pressed at the latest call of handleKey()
		if (action == GameCanvas.LEFT) {
			synchronized (this) {
				leftPressed = true;
			}
		} else if (action == GameCanvas.RIGHT) {
			synchronized (this) {
				rightPressed = true;
			}
		} else if (action == GameCanvas.FIRE) {
			synchronized (this) {
				this.firePressed = true;
			}
		}
	}

	public final synchronized void update(long millis) {
		// Toggle the highlighted button
		if (leftPressed || rightPressed) {
			if (direction == 0) {
				direction++;
			} else {
				direction--;
			}
		}
		if (this.firePressed) {
			// Fire on the left button sets reverse, while fire on the right one steps forward;
			// with frame 3 it becomes 4, which is past the last background and leaves for state
			// 12.
			reverse = direction == 0;
			if (direction == 1) {
				frame++;
				if (frame > 3) {
					images = null;
					imagePaths = null;
					System.out.println("After if(scree >3) Img & String s relese");
					GameManager.instance.changeState(12);
				}
			}
		}
		if (reverse) {
			frame--;
			if (frame < 0) {
				images = null;
				imagePaths = null;
                System.out.println("if(scree <0) Img & String s relese");
				GameManager.instance.changeState(12);
			}
		}
		reverse = false;
		// Clearing every flag here makes each recorded press act in at most one update.
		this.firePressed = rightPressed = leftPressed = false;
	}

	private static Image[] loadImages(String[] paths) {
		Image[] loadedImages = new Image[paths.length];
		try {

			loadedImages[0] = Image
					.createImage(paths[0]);

			for (int i = 1; i < loadedImages.length; i++) {
				// Equal neighbouring paths share one Image instead of loading it twice.
				if (paths[i].equals(paths[i - 1])) {
					loadedImages[i] = loadedImages[i - 1];
				} else {
					loadedImages[i] = Image
							.createImage(paths[i]);
				}
				
			}
			

			System.out.println("before Return  loadImageList");
			return loadedImages;
			
		} catch (IOException e) {
			
			// On IOException the array comes back with the failed slot and every later slot still
			// null.
			return loadedImages;
		}
	}
}
