/*
 * Maze scene. update loads its map, name and monster list, then flags loading as done. onEnterZone
 * sends zone keys 0, 2 and 3 to other maze scenes and sets entryIndex before each switch.
 */
package unnamed;

import com.easy.fairytale.main.FairyTaleGame;

public final class MazeLevelTwo extends StoryScene {

    public MazeLevelTwo(FairyTaleGame game) {
        this.game = game;
    }

    public final void update() {
        super.update();
        owner.loadMapFile("/combinmap", "Maze02Part.map");
        owner.mapName = "迷宫02";
        monsterNames.addElement("怪物D");
        monsterNames.addElement("卫兵");
        LoadingScreen.loaded = true;
    }

    public final void onEnterZone(int i) {
        // Keys 0, 2 and 3 are exits; any other key nudges the hero.
        switch (i) {
            case 0:
                // entryIndex is set before openScene, so it is already in place when the next
                // scene opens.
                entryIndex = 1;
                game.openScene("迷宫03", owner.screen);
                return;
            case 2:
                entryIndex = 3;
                game.openScene("迷宫01", owner.screen);
                return;
            case 3:
                entryIndex = 2;
                game.openScene("迷宫11", owner.screen);
                return;
            default:
                nudgeHero(i);
                return;
        }
    }
}
