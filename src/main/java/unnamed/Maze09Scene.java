/*
 * Maze section 09: update loads its map and two monster names and then sets the loading flag, and
 * onEnterZone sends zone 3 to 迷宫01 and passes any other zone to nudgeHero.
 */
package unnamed;

import com.easy.fairytale.main.FairyTaleGame;

public final class Maze09Scene extends StoryScene {

    public Maze09Scene(FairyTaleGame game) {
        this.game = game;
    }

    public final void update() {
        super.update();
        owner.loadMapFile("/combinmap", "Maze09Part.map");
        owner.mapName = "迷宫09";
        monsterNames.addElement("怪物D");
        monsterNames.addElement("卫兵");
        // Set last, after the map and monster names are in place.
        LoadingScreen.loaded = true;
    }

    /**
     * Only key 3 leaves, to 迷宫01 at entry 2. Other keys nudge the hero.
     */
    public final void onEnterZone(int zone) {
        switch (zone) {
            case 3:
                entryIndex = 2;
                game.openScene("迷宫01", owner.screen);
                break;
            default:
                nudgeHero(zone);
        }
    }
}
