/*
 * Scene that advances a set of animated effects and stops its loop after they have all reached
 * frame 0 together a set number of times. addEffect accepts only AnimatedSprite objects and
 * advances each one frame when it is added. paint advances every effect once per call and counts
 * the passes. The key handlers do nothing, and onRemove empties the list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// 动画播放类
public final class MovieManager extends GameScene {

	public static final int managerId = "moiveManager".hashCode();
	private Vector effects = new Vector();
	private int remaining = 1;

	public final void setRepeat(int i) {
		this.remaining = i;
		// A count of zero or less becomes 1, so the loop always stops after at least one pass.
		if (this.remaining <= 0) {
			this.remaining = 1;
		}
	}

	public MovieManager() {
		super(managerId);
	}
	// 逐帧播放

	public final void addEffect(Object effect) {
		if (!(effect instanceof AnimatedSprite)) {
			return;
		}
		effects.addElement(effect);
		((AnimatedSprite) effect).nextFrame();
	}

	public final void paint(Graphics g) {
		int count = 0;
		for (int i = 0; i < effects.size(); i++) {
			AnimatedSprite effect = (AnimatedSprite) effects.elementAt(i);
			effect.nextFrame();
			if (effect.getFrame() == 0) {
				count++;
			}
		}
		// A pass counts only when every effect is on frame 0 at once; with no effects, 0 >= 0
		// holds, so every paint uses up one repeat.
		if (count >= effects.size()) {
			remaining--;
			if (remaining == 0) {
				stopLoop();
			}
		}
	}

	public final void onKeyPressed() {
	}

	public final void onKeyHeld() {
	}

	public final void onKeyReleased() {
	}

	public final void onRemove() {
		// Because of the null check a second onRemove does nothing.
		if (effects != null) {
			effects.removeAllElements();
			effects = null;
		}
	}
}
