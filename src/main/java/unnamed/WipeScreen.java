package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Story wipe: black bars close from the top and bottom edges until the screen is black, an
 * optional caption is held on the black screen, and an opening wipe then draws the bars back to
 * show the map again. Each static call adds the wipe to the given manager, blocks in its loop
 * until it is done, and removes it again.
 */
public final class WipeScreen extends GameScene {

	/**
	 * Every wipe shares this id, and run removes the wipe by it.
	 */
	public static final int wipeId = "wipeScreen".hashCode();

	/** Frames the bars take to meet, and again to draw back. */
	private static final int STEPS = 10;

	/** Frames a caption stays on the black screen. */
	private static final int CAPTION_FRAMES = 25;

	private boolean opening;
	private int hold;
	private String caption;
	private Vector sprites;
	private Vector points;
	private int frame = 0;

	private WipeScreen(int hold, boolean opening, String caption, Vector sprites, Vector points) {
		super(wipeId);
		// A negative hold counts as 0.
		this.hold = hold > 0 ? hold : 0;
		this.opening = opening;
		this.caption = caption;
		this.sprites = sprites;
		this.points = points;
		if (caption != null && caption.length() > 0) {
			// A caption adds 25 frames, so showTextWipe with hold 0 stays black for 25 frames.
			this.hold += CAPTION_FRAMES;
		}
	}

	/**
	 * Closes to black and holds it for hold frames. With open set the bars then draw back (a
	 * change of time on the same map); without it the screen stays black for the next scene.
	 */
	public static void showWipe(ObjectManager screen, int hold, boolean open) {
		run(screen, new WipeScreen(hold, open, null, null, null));
	}

	/**
	 * Closes to black, shows the caption, and opens again.
	 */
	public static void showTextWipe(ObjectManager screen, int hold, String caption) {
		run(screen, new WipeScreen(hold, true, caption, null, null));
	}

	/**
	 * As showTextWipe, and while the screen is black each sprite i is moved to points[i] = {x, y,
	 * sequence}, so the map opens on the new arrangement.
	 */
	public static void showTextWipeWithWidgets(ObjectManager screen, int hold, String caption, Vector sprites,
			Vector points) {
		run(screen, new WipeScreen(hold, true, caption, sprites, points));
	}

	private static void run(ObjectManager screen, WipeScreen wipe) {
		screen.add(wipe);
		// Blocks until paint calls stopLoop, and only then is the wipe removed.
		wipe.runLoop();
		screen.removeById(wipeId);
	}

	/** Moves the sprites to their points; runs once, on the first black frame. */
	private void arrange() {
		if (sprites == null || points == null) {
			return;
		}
		for (int i = 0; i < sprites.size() && i < points.size(); i++) {
			AnimatedSprite sprite = (AnimatedSprite) sprites.elementAt(i);
			int[] point = (int[]) points.elementAt(i);
			sprite.setPosition(point[0], point[1]);
			sprite.setSequence(point[2]);
		}
	}

	public final void paint(Graphics g) {
		// Rounded up so the two bars meet on an odd height. For example, 321 gives 161 each.
		int half = (Screen.height + 1) / 2;
		int bar;
		if (frame <= STEPS) {
			// Closing. With half 160, frame 5 gives a bar of 160 * 5 / 10 = 80.
			bar = half * frame / STEPS;
		} else if (frame <= STEPS + hold || !opening) {
			bar = half;
		} else {
			// Opening. With hold 25, frame 40 gives 160 - 160 * 5 / 10 = 80.
			bar = half - half * (frame - STEPS - hold) / STEPS;
		}
		g.setColor(0);
		g.fillRect(0, 0, Screen.width, bar);
		g.fillRect(0, Screen.height - bar, Screen.width, bar);
		// Frame STEPS is the first frame on which the bars fully meet, so the move is hidden.
		if (frame == STEPS) {
			arrange();
		}
		if (caption != null && frame >= STEPS && frame <= STEPS + hold) {
			g.setColor(0xFFFFFF);
			Vector lines = TextUtil.splitLines(caption, Screen.width - 16);
			int y = (Screen.height - lines.size() * Screen.fontHeight) / 2;
			for (int i = 0; i < lines.size(); i++) {
				Screen.drawText(g, (String) lines.elementAt(i), Screen.width / 2, y, Graphics.TOP | Graphics.HCENTER);
				y += Screen.fontHeight;
			}
		}
		// A closing wipe ends on its last black frame; an opening one once the bars are gone.
		if (frame >= (opening ? STEPS + hold + STEPS : STEPS + hold)) {
			stopLoop();
		}
		frame++;
	}

	/**
	 * The key handlers are empty, so keys do nothing while a wipe runs.
	 */
	public final void onKeyPressed() {
	}

	public final void onKeyHeld() {
	}

	public final void onKeyReleased() {
	}

	public final void onRemove() {
		sprites = null;
		points = null;
	}
}
