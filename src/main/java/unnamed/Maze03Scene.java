/*
 * Maze scene. update loads this maze's map, names it, adds two monster names and marks loading as
 * done, while onEnterZone sends three exits to other mazes and nudges the hero for any other zone.
 */
package unnamed;

import com.easy.fairytale.main.FairyTaleGame;

public final class Maze03Scene extends StoryScene {
	public Maze03Scene(FairyTaleGame g) {
		game = g;
	}

	public final void update() {
		super.update();
		owner.loadMapFile("/combinmap", "Maze03Part.map");
		owner.mapName = "迷宫03";
		monsterNames.addElement("怪物D");
		monsterNames.addElement("卫兵");
		LoadingScreen.loaded = true;
	}

	/**
	 * Exits 0, 1 and 2 open mazes 04, 02 and 07 at entries 1, 0 and 3; other values move the
	 * hero.
	 */
	public final void onEnterZone(int zone) {
		switch (zone) {
		case 0:
			entryIndex = 1;
			game.openScene("迷宫04", owner.screen);
			break;

		case 1:
			entryIndex = 0;
			game.openScene("迷宫02", owner.screen);
			break;

		case 2:
			entryIndex = 3;
			game.openScene("迷宫07", owner.screen);
			break;

		default:
			nudgeHero(zone);
			break;
		}
	}
}
