package unnamed;

public final class Maze10Scene extends StoryScene {
    public Maze10Scene(com.easy.fairytale.main.FairyTaleGame game) {
        this.game = game;
    }

    /**
     * Loads the map, then adds this scene's monster names before marking the display loaded.
     */
    public final void update() {
        super.update();
        owner.loadMapFile("/combinmap", "Maze10Part.map");
        owner.mapName = "迷宫10";
        monsterNames.addElement("怪物D");
        monsterNames.addElement("卫兵");
        LoadingScreen.loaded = true;
    }

    /**
     * Zones 0 and 3 are exits to other maps; any other zone nudges the hero.
     */
    public final void onEnterZone(int zone) {
        switch (zone) {
            default:
                nudgeHero(zone);
                break;
            case 0:
                this.entryIndex = 0;
                this.game.openScene("大房间", owner.screen);
                break;
            case 3:
                this.entryIndex = 2;
                this.game.openScene("迷宫06", owner.screen);
                break;
        }
    }
}
