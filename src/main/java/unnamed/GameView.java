/*
 * Abstract MIDP canvas that runs the game loop on its own thread. The constructor reads the
 * resource header through Screen, picks a system font from Screen.fontSize and creates the
 * ObjectManager. start launches a thread whose run calls init and then tick until stop clears
 * running; it then clears objects, releases the loader and calls midlet.notifyDestroyed, so
 * setMidlet must be called before the loop ends. Key and paint callbacks only set flags inside
 * synchronized blocks, and tick handles those flags on the loop thread.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

// 框架游戏界面类
public abstract class GameView extends GameCanvas implements Runnable {

	/**
	 * Volatile because stop writes it from another thread while run's loop reads it.
	 */
	private volatile boolean running;
	private Graphics graphics = null;
	private long frameDelay = 0L;
	private boolean keyDownPending = false, repaintPending = true, keyUpPending = false;
	public Display display = null;
	public ObjectManager stateManager;
	private static ResourceLoader resourceLoader = null;
	public static GameView instance;
	public MIDlet midlet = null;

	static {
		resourceLoader = new ResourceLoader();
	}

	public static void setInstance(GameView view) {
		instance = view;
	}

	public GameView(long gameSpeed, String filePath) {
		// Passing false to GameCanvas keeps keyPressed and keyReleased callbacks coming, which is
		// how keys reach this class.
		super(false);
		try {
			running = true;
			setFullScreenMode(true);
			graphics = getGraphics();
			Screen screen = new Screen();
			frameDelay = gameSpeed;
			if (!screen.loadHeader(filePath)) {
				throw new Exception("resource file not found!");
			}
			// Font size 0 gives small, 1 gives medium, and any other value gives large.
			switch (Screen.fontSize) {
				case 0:
					Screen.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
					break;
				case 1:
					Screen.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
					break;
				default:
					Screen.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
					break;
			}
			graphics.setFont(Screen.font);
			graphics.setClip(0, 0, Screen.width, Screen.height);
			stateManager = new ObjectManager();
		} catch (Throwable t) {
			// The original Throwable is rethrown unchanged, so checked exceptions leave the
			// constructor without a throws clause.
			throw sneakyThrow(t);
		}
	}

	public final void setDisplay(Display screen) {
		display = screen;
	}

	public final void setMidlet(MIDlet mid) {
		midlet = mid;
	}

	public final void start() {
		running = true;
		new Thread(this).start();
	}
	// 停止

	public final void stop() {
		running = false;
	}

	public abstract void init();

	public void run() {
		init();
		while (running) {
			tick();
		}
		// Cleanup runs once, after the loop ends.
		stateManager.clearAll();
		resourceLoader.release();
		resourceLoader = null;
		midlet.notifyDestroyed();
	}
	/* 渲染 */

	public void paint(Graphics g) {
		synchronized (this) {
			try {
				super.paint(g);
			} catch (Exception e) {
			}
			// Setting this flag makes the next tick ask for another repaint, so at most one
			// repaint request is pending at a time.
			repaintPending = true;
		}
	}

	public void keyPressed(int key) {
		synchronized (this) {
			Screen.pressKey(key);
			keyDownPending = true;
		}
	}

	public void keyReleased(int key) {
		synchronized (this) {
			Screen.releaseKey(key);
			keyUpPending = true;
		}
	}
	/* 显示 */

	public final void show() {
		display.setCurrent(this);
	}

	public final void tick() {
		// Each tick handles key-down, then held keys, then key-up, then paints. For example, with
		// frameDelay 50 and 30 ms of work it sleeps 20 ms; if the work takes 60 ms it still sleeps
		// 10 ms.
		long startTime = System.currentTimeMillis();
		if (keyDownPending) {
			stateManager.onKeyPressed();
			keyDownPending = false;
		}
		if (Screen.anyKeyPressed()) {
			stateManager.onKeyHeld();
		}
		if (keyUpPending) {
			stateManager.onKeyReleased();
			keyUpPending = false;
		}
		try {
			stateManager.paint(this.graphics);
			if (repaintPending) {
				repaintPending = false;
				repaint();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		stateManager.clearPending();
		serviceRepaints();
		long endTime = System.currentTimeMillis();
		try {
			if (endTime - startTime < frameDelay) {
				Thread.sleep(frameDelay - (endTime - startTime));
			} else {
				Thread.sleep(10L);
			}
		} catch (InterruptedException ex) {
		}
	}

	// 不声明受检异常而原样抛出
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Type erasure turns this cast into an unchecked throw of the argument itself.
		throw (T) thrown;
	}
}
