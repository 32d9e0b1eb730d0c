/*
 * Base type for screen layers. Each holds a tag, visibility flags and an optional listener, and
 * runLoop blocks its caller by ticking GameView until stopLoop is called.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameScene {
	public int tag;

	private MessageListener listener = null;
	public ObjectManager screen = null;

	public boolean active = false;
	private boolean visible = true;

	public boolean enabled = true;

	private boolean stopped = false;

	public GameScene(int tag) {
		this.tag = tag;
	}

	/**
	 * Copies visible into active. After setVisible(true), active only turns on here, while
	 * setVisible(false) clears it at once.
	 */
	public void sync() {
		if (active != visible) {
			active = visible;
		}
	}

	public final void runLoop() {
		stopped = false;
		while (!stopped) {
			GameView.instance.tick();
		}
	}

	public final void stopLoop() {
		stopped = true;
	}

	public abstract void paint(Graphics g);

	public final void setVisible(boolean flag) {
		visible = flag;
		// Hiding also resets Screen.keyState.
		if (!visible) {
			Screen.keyState = 0;
			active = flag;
		}
	}

	public abstract void onKeyPressed();

	public abstract void onKeyHeld();

	public abstract void onKeyReleased();

	public abstract void onRemove();

	public final void setListener(MessageListener ml) {
		listener = ml;
	}

	public final void notifyListener(int event, Object msg) {
		if (listener != null) {
			listener.onEvent(event, msg);
		}
	}

	/**
	 * Only msg reaches onMessage. The event code is not passed on.
	 */
	public final void notifyEvent(int event, Object msg) {
		if (listener != null) {
			listener.onMessage(msg);
		}
	}
}
