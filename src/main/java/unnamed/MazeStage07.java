package unnamed;

import com.easy.fairytale.main.FairyTaleGame;

/**
 * Maze junction linking mazes 06, 08 and 03.
 */
public final class MazeStage07 extends StoryScene {
	public MazeStage07(FairyTaleGame g) {
		game = g;
	}

	public final void update() {
		super.update();
		owner.loadMapFile("/combinmap", "Maze07Part.map");
		owner.mapName = "迷宫07";
		monsterNames.addElement("怪物D");
		monsterNames.addElement("卫兵");
		LoadingScreen.loaded = true;
	}

	/**
	 * Exits 0, 2 and 3 open mazes 06, 08 and 03 at entries 1, 3 and 2; other values nudge the hero.
	 */
	public final void onEnterZone(int zone) {
		switch (zone) {
		case 0:
			entryIndex = 1;
			game.openScene("迷宫06", owner.screen);
			break;

		case 2:
			entryIndex = 3;
			game.openScene("迷宫08", owner.screen);
			break;

		case 3:
			entryIndex = 2;
			game.openScene("迷宫03", owner.screen);
			break;

		default:
			nudgeHero(zone);
			break;
		}
	}
}
