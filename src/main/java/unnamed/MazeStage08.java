/*
 * Story scene for maze 08: update loads its map part, names the map and registers the monsters 怪物D
 * and 卫兵 before marking loading done.
 */
package unnamed;

import com.easy.fairytale.main.FairyTaleGame;

/**
 * 迷宫08场景：加载迷宫地图，并加入怪物D和卫兵。
 */
public final class MazeStage08 extends
        StoryScene {

    public MazeStage08(FairyTaleGame game) {
        this.game = game;
    }

    //加载迷宫08地图及怪物
    public final void update() {
        super.update();
        owner.loadMapFile("/combinmap", "Maze08Part.map");
        owner.mapName = "迷宫08";
        monsterNames.addElement("怪物D");
        monsterNames.addElement("卫兵");
        LoadingScreen.loaded = true;
    }

    //出口3返回迷宫07，其余交给父类处理
    public final void onEnterZone(int zone) {
        // Zone 3 sets entry index 2 and opens maze 07; any other zone goes to nudgeHero.
        switch (zone) {
            case 3:
                entryIndex = 2;
                game.openScene("迷宫07", owner.screen);
                break;
            default:
                nudgeHero(zone);
                break;
        }
    }
}
