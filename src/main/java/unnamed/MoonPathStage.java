/*
 * A story stage for one map. update loads the map file, names it, registers its monster types, and
 * then sets LoadingScreen.loaded. onEnterZone opens a neighbouring scene for zones 1 and 3.
 */
package unnamed;

import com.easy.fairytale.main.FairyTaleGame;

public final class MoonPathStage extends StoryScene
{

    public MoonPathStage(FairyTaleGame game)
    {
        this.game = game;
    }

    public final void update()
    {
        super.update();
        owner.loadMapFile("/map", "MoonPathPart.map");
        owner.mapName = "月光小道";
        monsterNames.addElement("怪物A");
        monsterNames.addElement("怪物C");
        // Kept last, so the loading screen stops on its next paint only after the map and monster
        // names are set.
        LoadingScreen.loaded = true;
    }

    public final void onEnterZone(int zone)
    {
        // Zones 1 and 3 lead to neighbouring maps; entryIndex selects where the player enters
        // there.
        switch (zone)
        {
            case 1:
                entryIndex = 0;
                game.openScene("蘑菇林", owner.screen);
                return;

            case 3:
                entryIndex = 2;
                game.openScene("小草坪", owner.screen);
                break;

            // Other zone numbers leave the player on this map.
            default:
                break;
        }
    }
}
