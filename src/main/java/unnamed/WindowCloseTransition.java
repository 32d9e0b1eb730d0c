/*
 * Closes the view with black bars: each paint grows a bar from the top edge and one from the
 * bottom edge by one pixel, capped at maxHeight, then stops the scene loop. The key and removal
 * callbacks are empty.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class WindowCloseTransition extends GameScene {
	
	public static final int sceneKey = "twoWindow".hashCode();

	/** Height of the black window. */
	private int maxHeight = 30;
	
	/** Current height of the black windows. */
	private int currentHeight = 1;

	public WindowCloseTransition() {
		super(sceneKey);
	}
	
	public final void paint (Graphics g) {
		g.setColor(0);
		
		if (currentHeight >= maxHeight) {
			currentHeight = maxHeight;
		} else {
			currentHeight++;
		}
		
		g.fillRect(0, 0, Screen.width, currentHeight);
		g.fillRect(0, Screen.height - currentHeight, Screen.width, currentHeight);
		
		// End the transition.
		if (currentHeight >= maxHeight) {
			// Starting from 1, the bars reach 30 on the 29th paint, and that paint ends the loop.
			stopLoop();
		}
	}

	public final void onKeyPressed() {
	}

	public final void onKeyHeld() {
	}

	public final void onKeyReleased() {
	}

	public final void onRemove() {
	}

}
