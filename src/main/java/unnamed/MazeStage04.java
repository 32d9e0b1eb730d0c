package unnamed;

import com.easy.fairytale.main.FairyTaleGame;

/**
 * Maze room between mazes 03 and 05.
 */
public final class MazeStage04 extends StoryScene {
	public MazeStage04(FairyTaleGame g) {
		game = g;
	}

	public final void update() {
		super.update();
		owner.loadMapFile("/combinmap", "Maze04Part.map");
		owner.mapName = "迷宫04";
		monsterNames.addElement("怪物D");
		monsterNames.addElement("卫兵");
		LoadingScreen.loaded = true;
	}

	/**
	 * Exit 1 goes to maze 03 at entry 0 and exit 3 to maze 05 at entry 2; other values nudge the hero.
	 */
	public final void onEnterZone(int zone) {
		switch (zone) {
		case 1:
			entryIndex = 0;
			game.openScene("迷宫03", owner.screen);
			break;

		case 3:
			entryIndex = 2;
			game.openScene("迷宫05", owner.screen);
			break;

		default:
			nudgeHero(zone);
			break;
		}
	}
}
