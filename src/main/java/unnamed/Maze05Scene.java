package unnamed;

import com.easy.fairytale.main.FairyTaleGame;

public final class Maze05Scene extends StoryScene {

    public Maze05Scene(FairyTaleGame game) {
        this.game = game;
    }

    /**
     * Loads this maze section and its monster names, then sets the loading flag so the loading
     * screen can finish.
     */
    public final void update() {
        super.update();
        owner.loadMapFile("/combinmap", "Maze05Part.map");
        owner.mapName = "迷宫05";
        monsterNames.addElement("怪物D");
        monsterNames.addElement("卫兵");
        LoadingScreen.loaded = true;
    }

    /**
     * Keys 1 and 2 leave the maze; entryIndex is set before openScene so the next scene picks its
     * arrival point. Any other key nudges the hero.
     */
    public final void onEnterZone(int zone) {
        switch (zone) {
            case 1:
                entryIndex = 0;
                game.openScene("迷宫11", owner.screen);
                break;
            case 2:
                entryIndex = 3;
                game.openScene("迷宫04", owner.screen);
                break;
            default:
                nudgeHero(zone);
        }
    }
}
