package unnamed;

import com.easy.fairytale.main.FairyTaleGame;

/**
 * Maze room between mazes 05 and 02.
 */
public final class Maze11Scene extends StoryScene {
	public Maze11Scene(FairyTaleGame g) {
		game = g;
	}

	public final void update() {
		super.update();
		owner.loadMapFile("/combinmap", "Maze11Part.map");
		owner.mapName = "迷宫11";
		monsterNames.addElement("怪物D");
		monsterNames.addElement("卫兵");
		LoadingScreen.loaded = true;
	}

	/**
	 * Exit 0 goes to maze 05 at entry 1 and exit 2 to maze 02 at entry 3; other values nudge the hero.
	 */
	public final void onEnterZone(int zone) {
		switch (zone) {
		case 0:
			entryIndex = 1;
			game.openScene("迷宫05", owner.screen);
			break;

		case 2:
			entryIndex = 3;
			game.openScene("迷宫02", owner.screen);
			break;

		default:
			nudgeHero(zone);
			break;
		}
	}
}
