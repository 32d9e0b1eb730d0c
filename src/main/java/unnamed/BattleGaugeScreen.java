/*
 * Runs the battle turn gauge. The constructor gathers the units that are still in play and gives
 * all of them one shared fill threshold. Each sync tick adds every living unit's evade to its
 * counter until one counter reaches the threshold, and pollReady runs the loop and returns that
 * unit. paint draws each unit's head along a 100-pixel bar.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class BattleGaugeScreen extends GameScene {
	public static final int WAIT_ID = "waitAP".hashCode();
	
	private Vector entries = new Vector();
	private UnitView readyActor = null;
	/**
	 * Shared by every instance; loadResources must run before paint, and releaseResources sets it
	 * back to null.
	 */
	private static AnimatedSprite headSprite = null;
	
	public static void loadResources() {
		headSprite = ResourceLoader.loadSprite("/fightHead", "zhandoutouxiang.sprite", 
			"zhandoutouxiang.png");
	}
	
	public static void releaseResources() {
		headSprite.release();
		headSprite = null;
	}
	
	/**
	 * Reads indexes 0 to 3 of both arrays, so each must hold at least four views; views with
	 * status 2 are left out. Worked example: a highest evade of 12 and a defaultVolume of 5 give
	 * every unit a threshold of 60, so evade 12 fills in 5 ticks and evade 6 fills in 10.
	 */
	public BattleGaugeScreen(UnitView[] first, UnitView[] second) {
		super(WAIT_ID);
		int maxev = 0;
		for(int i=0; i<4; i++) {
			if(second[i].status != 2) {
				entries.addElement(second[i]);
				if(maxev < second[i].unit.getEvade()) {
					maxev = second[i].unit.getEvade();
				}
			}
		}
		for(int i=0; i<4; i++) {
			if(first[i].status != 2) {
				entries.addElement(first[i]);
				if(maxev < first[i].unit.getEvade()) {
					maxev = first[i].unit.getEvade();
				}
			}
		}
		for(int i=0; i<entries.size(); i++) {
			((UnitView)entries.elementAt(i)).threshold = 
				maxev * GameSettings.defaultVolume;
		}
	}
	
	public final UnitView pollReady() {
		runLoop();
		return readyActor;
	}
	
	public final void paint(Graphics g) {
		g.setColor(0xffffff);
		g.drawRect(Screen.width - 120, 21, 100, 1);
		for(int i=0; i<entries.size(); i++) {
			UnitView unit = (UnitView)entries.elementAt(i);
			// Scales the counter onto the 100-pixel bar, so a counter of 30 against a threshold of
			// 60 draws the head 50 pixels along.
			int x = 100 * unit.counter / unit.threshold;
			headSprite.setSequence(unit.unit.getRage());
			headSprite.setPosition(Screen.width - 120 + x - 4, 14);
			headSprite.paint(g, 0, 0);
		}
	}
	
	public final void sync() {
		super.sync();
		for(int i=0; i<entries.size(); i++) {
			UnitView unit = (UnitView)entries.elementAt(i);
			boolean ready = false;
			if(unit.unit.getHp() > 0) {
				unit.counter += unit.unit.getEvade();
				// The surplus is kept in the counter for the next round, and the return stops any
				// later unit in the list from advancing on that tick.
				if(unit.counter >= unit.threshold) {
					unit.counter -= unit.threshold;
					ready = true;
				}
			}
			if(ready) {
				readyActor = unit;
				stopLoop();
				return;
			}
		}
	}
	
	public final void onKeyPressed() {}
	
	public final void onKeyHeld() {}
	
	public final void onKeyReleased() {}

	public final void onRemove() {}
}
