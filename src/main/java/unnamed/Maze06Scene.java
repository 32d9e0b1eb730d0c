package unnamed;

import com.easy.fairytale.main.FairyTaleGame;

/**
 * Maze junction; each exit sets the entry index used by the scene it opens.
 */
public final class Maze06Scene extends StoryScene {
	public Maze06Scene(FairyTaleGame g) {
		game = g;
	}

	public final void update() {
		super.update();
		owner.loadMapFile("/combinmap", "Maze06Part.map");
		owner.mapName = "迷宫06";
		monsterNames.addElement("怪物D");
		monsterNames.addElement("卫兵");
		LoadingScreen.loaded = true;
	}

	/**
	 * Exit 1 goes to maze 07 at entry 0 and exit 2 to maze 10 at entry 3; other values move the
	 * hero.
	 */
	public final void onEnterZone(int zone) {
		switch (zone) {
		case 1:
			entryIndex = 0;
			game.openScene("迷宫07", owner.screen);
			break;

		case 2:
			entryIndex = 3;
			game.openScene("迷宫10", owner.screen);
			break;

		default:
			nudgeHero(zone);
			break;
		}
	}
}
